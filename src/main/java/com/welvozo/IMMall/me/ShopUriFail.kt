/*
 * On failure, sets shopUriLV to null and ignores the message and code.
 */
package com.welvozo.IMMall.me

internal class ShopUriFail(
    private val viewModel: MeViewModel
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.shopUriLV.value = null
    }

}
