/*
 * Builds the paged post-list query for a circle and registers handlers that both write
 * groupPostListLV tagged with the requested pageNum.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.BuinessGroupPost
import com.welvozo.IMMall.utils.ImMallApi

class GroupPostListRequest(
    private val circleId: String,
    private val pageNum: Int,
    private val pageSize: Int,
    private val viewModel: BuinessGroupViewModel
) : Function1<RetrofitDSL<PageDataResult<BuinessGroupPost>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<BuinessGroupPost>>) {
        // All three parameters are always sent, since this query has no optional filter.
        retrofit.setApi(Net.create(ImMallApi::class.java).listCirclePostings(mapOf(
            "circleId" to circleId,
            "pageNum" to pageNum,
            "pageSize" to pageSize
        )))
        // Success publishes (pageNum, result) and failure publishes (pageNum, null), so for
        // pageNum = 2 either outcome is reported against page 2.
        retrofit.onSuccess(GroupPostListSuccess(viewModel, pageNum))
        retrofit.onFail(GroupPostListFailure(viewModel, pageNum))
    }
}
