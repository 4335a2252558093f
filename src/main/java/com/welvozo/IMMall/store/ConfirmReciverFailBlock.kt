/*
 * Failure callback that posts (false, orderId) to confirmRevicerLV, keeping the id of the order.
 */
package com.welvozo.IMMall.store

internal class ConfirmReciverFailBlock(
    private val viewModel: StoreViewModel,
    private val orderId: Long
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.confirmRevicerLV.value = Pair(false, orderId)
    }
}
