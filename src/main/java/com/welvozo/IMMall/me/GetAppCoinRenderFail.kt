/*
 * Failure callback that sets appCoinRenderLV to null; it does not keep the error message or code.
 */
package com.welvozo.IMMall.me

internal class GetAppCoinRenderFail internal constructor(
    private val viewModel: MeViewModel
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.appCoinRenderLV.value = null
    }
}
