/*
 * Failure callback for the user-info request: it clears userInfoLV by posting null.
 */
package com.welvozo.IMMall.me

internal class GetUserInfoFailure(val viewModel: MeViewModel): ((String, Int) -> Unit) {
    override fun invoke(msg: String, code: Int) {
        viewModel.userInfoLV.value = null
    }
}
