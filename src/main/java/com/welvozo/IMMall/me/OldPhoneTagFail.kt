/*
 * On failure, posts false with no data to oldPhoneTagLV and discards the message and code.
 */
package com.welvozo.IMMall.me

internal class OldPhoneTagFail(
    private val viewModel: MeViewModel
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.oldPhoneTagLV.value = Pair(false, null)
    }

}
