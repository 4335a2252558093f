/*
 * Configures a paged request for the applications to join a circle: the invoked DSL receives the
 * listCircleApplies call built from circleId, pageNum and pageSize, followed by a success handler
 * and a failure handler.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.ApplyJoinBuinessGroupInvite
import com.welvozo.IMMall.utils.ImMallApi

class ApplyJoinListRequest(
    private val circleId: String,
    private val pageNum: Int,
    private val pageSize: Int,
    private val viewModel: BuinessGroupViewModel
) : Function1<RetrofitDSL<PageDataResult<ApplyJoinBuinessGroupInvite>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<ApplyJoinBuinessGroupInvite>>) {
        retrofit.setApi(Net.create(ImMallApi::class.java).listCircleApplies(mapOf(
            "circleId" to circleId,
            "pageNum" to pageNum,
            "pageSize" to pageSize
        )))
        // Both handlers get the view model and the same pageNum that was sent in the query.
        retrofit.onSuccess(GetApplyJoinListSuccess(viewModel, pageNum))
        retrofit.onFail(GetApplyJoinListFailure(viewModel, pageNum))
    }
}
