/*
 * Failure callback that sets getDeleteAccountSmsCodeLv to false; it does not forward the message
 * or code.
 */
package com.welvozo.IMMall.me

internal class GetDeleteAccountSmsCodeFail(private val viewModel: MeViewModel) :
    Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.getDeleteAccountSmsCodeLv.value = false
    }
}
