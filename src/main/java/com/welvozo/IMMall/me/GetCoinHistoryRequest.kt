/*
 * Sets up a paged RetrofitDSL request for coin records through ImMallApi.findCoinRecords, sending
 * pageNum and pageSize as a map. The same pageNum is handed to both callbacks, and each writes a
 * Triple of outcome, page and data to coinHistoryLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.CoinRecord
import com.welvozo.IMMall.utils.ImMallApi

internal class GetCoinHistoryRequest internal constructor(
    private val pageNum: Int,
    private val pageSize: Int,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<PageDataResult<CoinRecord>>, Unit> {
    override fun invoke(it: RetrofitDSL<PageDataResult<CoinRecord>>) {
        it.api = Net.create(ImMallApi::class.java).findCoinRecords(
            mapOf(
                Pair(
                    "pageNum", pageNum
                ),
                Pair(
                    "pageSize", pageSize
                )
            )
        )
        // The page number comes from this request, not from the response. For example, a request
        // for page 2 publishes Triple(true, 2, result) on success and Triple(false, 2, null) on
        // failure.
        it.onSuccess(GetCoinHistorySuccess(viewModel, pageNum))
        it.onFail(GetCoinHistoryFail(viewModel, pageNum))
    }
}
