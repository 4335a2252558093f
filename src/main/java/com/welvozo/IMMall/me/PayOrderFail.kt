package com.welvozo.IMMall.me

/**
 * Failure handler: posts (false, orderNo, null) to payOrderLV, ignoring message and code.
 */
class PayOrderFail(private val viewModel: MeViewModel, private val orderNo: String) :
    (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.payOrderLV.value = Triple(false, orderNo, null)
    }
}
