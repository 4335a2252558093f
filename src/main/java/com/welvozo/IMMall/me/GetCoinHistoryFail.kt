/*
 * Failure callback that publishes Triple(false, pageNum, null) to coinHistoryLV, carrying the page
 * number of the request that failed.
 */
package com.welvozo.IMMall.me

internal class GetCoinHistoryFail internal constructor(
    private val viewModel: MeViewModel,
    private val pageNum: Int
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.coinHistoryLV.value = Triple(false, pageNum, null)
    }
}
