/*
 * Reports a successful circle-settings update by setting modifyBuinessGroupLV to true; the
 * response body is not read.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class ModifyBuinessGroupOnSuccess(
    private val viewModel: BuinessGroupViewModel
) : Function1<BaseResult<Any>, Unit> {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.modifyBuinessGroupLV.value = true
    }
}
