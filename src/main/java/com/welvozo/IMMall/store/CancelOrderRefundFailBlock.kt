/*
 * Failure callback that posts false to cancelApplyRefundLV; the message and code are dropped.
 */
package com.welvozo.IMMall.store

internal class CancelOrderRefundFailBlock(
    private val viewModel: StoreViewModel
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.cancelApplyRefundLV.value = false
    }
}
