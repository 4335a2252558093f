/*
 * On failure sets renderOrderRefundLV to null, discarding the message and code.
 */
package com.welvozo.IMMall.store

class RenderOrderRefundFailure(
    private val viewModel: StoreViewModel
):(String, Int)->Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.renderOrderRefundLV.value = null
    }

}
