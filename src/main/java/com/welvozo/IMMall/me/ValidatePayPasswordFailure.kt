/*
 * Posts false paired with the password that was checked, so observers can tell which entry was
 * rejected.
 */
package com.welvozo.IMMall.me

internal class ValidatePayPasswordFailure(
    private val viewModel: MeViewModel,
    private val password: String
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.validatePayPasswordLV.value = Pair(false, password)
    }
}
