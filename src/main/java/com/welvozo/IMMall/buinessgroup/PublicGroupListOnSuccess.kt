/*
 * Publishes the circles returned for a user as true paired with the response's data list, passed
 * through as it is.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.BuinessGroupBean

internal class PublicGroupListOnSuccess(
    private val viewModel: BuinessGroupViewModel
) : Function1<BaseResult<List<BuinessGroupBean>>, Unit> {
    override fun invoke(it: BaseResult<List<BuinessGroupBean>>) {
        viewModel.publicGroupListLV.value = Pair(true, it.data)
    }
}
