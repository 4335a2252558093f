package com.welvozo.IMMall.me

/**
 * Failure handler: clears withdrawPointRenderLV to null, ignoring the message and code.
 */
class RenderWithdrawPointsFail(private val viewModel: MeViewModel) :
    (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.withdrawPointRenderLV.value = null
    }
}
