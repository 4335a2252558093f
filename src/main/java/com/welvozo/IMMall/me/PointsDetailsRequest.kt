/*
 * Builds a filtered, paged query for point settlement logs and connects it to handlers that post
 * to pointsDetailsLV. The page fields are always sent; status and the two time bounds are added
 * only when they are set.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.PointRecord
import com.welvozo.IMMall.utils.ImMallApi

internal class PointsDetailsRequest(
    private val pageNum: Int,
    private val pageSize: Int,
    private val status: Int?,
    private val beginCreateTime: String?,
    private val endCreateTime: String?,
    private val viewModel: MeViewModel
) : (RetrofitDSL<PageDataResult<PointRecord>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<PointRecord>>) {
        // Values are typed Any? so the Int and String filters can share one map.
        val p = mutableMapOf<String, Any?>("pageNum" to pageNum, "pageSize" to pageSize)
        // -1 means no status filter
        if (status != null && status != -1)
            p["status"] = status
        // Missing or empty dates are left out rather than sent empty. For example, status null,
        // begin "" and end set sends only pageNum, pageSize and createTimeEnd.
        if (beginCreateTime.isNullOrEmpty().not())
            p["createTimeStart"] = beginCreateTime
        if (endCreateTime.isNullOrEmpty().not())
            p["createTimeEnd"] = endCreateTime
        retrofit.setApi(Net.create(ImMallApi::class.java).findPointSettlementLogs(p))
        retrofit.onSuccess(PointsDetailsSuccess(viewModel,pageNum))
        retrofit.onFail(PointsDetailsFail(viewModel,pageNum))
    }

}
