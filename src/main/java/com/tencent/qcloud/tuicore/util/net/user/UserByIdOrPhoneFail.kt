/*
 * Failure callback that clears getUserLV to null, ignoring both the message and the code.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class UserByIdOrPhoneFail(
    private val viewModel: UserViewModel
): (String, Int) -> Unit {

    override fun invoke(msg: String, code: Int) {
        viewModel.getUserLV.value = null
    }
}
