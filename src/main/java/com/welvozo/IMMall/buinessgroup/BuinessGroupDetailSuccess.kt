/*
 * On success, publishes true with the response's detail to buinessGroupDetailLV, and the Boolean
 * lets observers tell this apart from the failure case.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.BuinessGroupDetail

class BuinessGroupDetailSuccess(private val viewModel: BuinessGroupViewModel): Function1<BaseResult<BuinessGroupDetail>, Unit> {
    override fun invoke(it: BaseResult<BuinessGroupDetail>) {
        viewModel.buinessGroupDetailLV.value = Pair(true, it.data)
    }
}
