/*
 * Marks rendering as failed by publishing (false, null) and ignores the message and code.
 */
package com.welvozo.IMMall.store

class RenderOrderFailure(
    private val viewModel: StoreViewModel
):(String, Int)->Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.renderGoodOrderLV.value = Pair(false, null)
    }

}
