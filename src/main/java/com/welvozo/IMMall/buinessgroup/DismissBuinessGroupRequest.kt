/*
 * Builds the disband call for circleId through disbandCircle. Observers see the outcome only as a
 * Boolean on dismissGroupLV: true from the success handler and false from the failure handler.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class DismissBuinessGroupRequest(private val circleId: String,
                                          private val viewModel : BuinessGroupViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit{
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(Net.create(ImMallApi::class.java).disbandCircle(circleId))
        retrofit.onSuccess(DismissBuinessGroupSuccess(viewModel))
        retrofit.onFail(DismissBuinessGroupFailure(viewModel))
    }
}
