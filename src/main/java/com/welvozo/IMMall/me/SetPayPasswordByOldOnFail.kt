/*
 * On failure posts false to setPayPasswordLV, the flag shared with the other pay-password
 * callbacks.
 */
package com.welvozo.IMMall.me

internal class SetPayPasswordByOldOnFail(
    private val viewModel: MeViewModel
) : (String, Int) -> Unit {

    override fun invoke(msg: String, errorCode: Int) {
        viewModel.setPayPasswordLV.value = false
    }

}
