/*
 * Failure callback for the coin gift: it posts false to giveCoinLV.
 */
package com.welvozo.IMMall.me

internal class GiveCoinToUserFailure(val viewModel: MeViewModel): ((String, Int) -> Unit) {
    override fun invoke(msg: String, code: Int) {
        viewModel.giveCoinLV.value = false
    }
}
