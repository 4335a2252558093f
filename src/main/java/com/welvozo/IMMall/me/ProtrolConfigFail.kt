/*
 * On failure, sets protrilConfigLV to null and ignores the message and code.
 */
package com.welvozo.IMMall.me

internal class ProtrolConfigFail(
    private val viewModel: MeViewModel
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.protrilConfigLV.value = null
    }

}
