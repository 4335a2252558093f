/*
 * On a failed integral-history page request, posts false, the page number and no data.
 */
package com.welvozo.IMMall.me

internal class IntegralHistoryFail(
    private val viewModel: MeViewModel,
    private val pageNum: Int
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.integralHistoryLV.value = Triple(false, pageNum, null)
    }

}
