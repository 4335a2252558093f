/*
 * On failure, publishes Pair(false, null) to orderRefundDetailLV, ignoring msg and code.
 */
package com.welvozo.IMMall.store

class OrderRefundDetailFailHandler(
    private val viewModel : StoreViewModel
): Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.orderRefundDetailLV.value = Pair(false, null)
    }

}
