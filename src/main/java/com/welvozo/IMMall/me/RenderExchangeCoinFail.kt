package com.welvozo.IMMall.me

/**
 * Failure handler: clears exchangeCoinRenderLV to null, ignoring message and code.
 */
class RenderExchangeCoinFail(private val viewModel: MeViewModel) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.exchangeCoinRenderLV.value = null
    }
}
