/*
 * Failure callback for paying an order: posts (false, orderNo, null) to payOrderLV, naming the
 * order that failed.
 */
package com.welvozo.IMMall.store

internal class PayOrderOnFail constructor(private val viewModel: StoreViewModel, private val orderNo: String) :
    Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.payOrderLV.value = Triple(false, orderNo, null)
    }
}
