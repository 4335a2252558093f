/*
 * On failure posts false to sendModifyPhoneSmsCodeLV; the message and error code are ignored.
 */
package com.welvozo.IMMall.me

internal class SendModifyPhoneSmsCodeOnFail(
    private val viewModel: MeViewModel
) : (String, Int) -> Unit {

    override fun invoke(msg: String, errorCode: Int) {
        viewModel.sendModifyPhoneSmsCodeLV.value = false
    }

}
