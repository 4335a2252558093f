/*
 * On failure posts false to sendSupplierSmsCodeLV; the message and error code are ignored.
 */
package com.welvozo.IMMall.me

internal class SendSupplierSmsCodeOnFail(
    private val viewModel: MeViewModel
) : (String, Int) -> Unit {

    override fun invoke(msg: String, errorCode: Int) {
        viewModel.sendSupplierSmsCodeLV.value = false
    }

}
