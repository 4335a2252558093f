/*
 * Success callback that publishes Triple(true, pageNum, result) to coinHistoryLV. pageNum is the
 * page that was requested, not one read from the response, so page 3 gives Triple(true, 3, it).
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.CoinRecord

internal class GetCoinHistorySuccess internal constructor(
    private val viewModel: MeViewModel,
    private val pageNum: Int
) : Function1<PageDataResult<CoinRecord>, Unit> {
    override fun invoke(it: PageDataResult<CoinRecord>) {
        viewModel.coinHistoryLV.value = Triple(true, pageNum, it)
    }
}
