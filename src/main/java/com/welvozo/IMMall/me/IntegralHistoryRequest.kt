/*
 * Sets up one request for a page of integral records: it calls listPointsHistory with the page
 * number and size, then attaches the success and failure handlers.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.IntegralRecord
import com.welvozo.IMMall.utils.ImMallApi

internal class IntegralHistoryRequest(
    private val pageNum: Int,
    private val pageSize: Int,
    private val viewModel: MeViewModel
) : (RetrofitDSL<PageDataResult<IntegralRecord>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<IntegralRecord>>) {
        val params = mapOf("pageNum" to pageNum, "pageSize" to pageSize)
        retrofit.setApi(Net.create(ImMallApi::class.java).listPointsHistory(params))
        // Both handlers receive pageNum, so whoever reads integralHistoryLV can tell which page a
        // result belongs to.
        retrofit.onSuccess(GetIntegralHistorySuccess(viewModel,pageNum))
        retrofit.onFail(IntegralHistoryFail(viewModel,pageNum))
    }

}
