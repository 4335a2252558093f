/*
 * Failure callback that posts (false, orderNo) to cancelOrderLV so observers know which order
 * failed.
 */
package com.welvozo.IMMall.store

internal class CancelOrderFailBlock(
    private val viewModel: StoreViewModel,
    private val orderNo: String
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.cancelOrderLV.value = Pair(false, orderNo)
    }
}
