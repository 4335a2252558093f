/*
 * Failure callback that clears friendInfoLV to null, ignoring both the message and the code.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class FriendInfoFail(
    private val viewModel: UserViewModel
): (String, Int) -> Unit {

    override fun invoke(msg: String, code: Int) {
        viewModel.friendInfoLV.value = null
    }
}
