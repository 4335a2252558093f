/*
 * Failure callback that posts (false, null) to createOrderLV, since there is no order result.
 */
package com.welvozo.IMMall.store

internal class CreateOrderFailBlock(
    private val viewModel: StoreViewModel
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.createOrderLV.value = Pair(false, null)
    }
}
