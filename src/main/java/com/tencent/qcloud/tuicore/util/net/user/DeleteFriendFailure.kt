/*
 * Posts false to deleteFriendLV when a single-friend delete fails, ignoring the message and code.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class DeleteFriendFailure(private val viewModel: UserViewModel) : Function2<String, Int, Unit>{
    override fun invoke(msg: String, code: Int) {
        viewModel.deleteFriendLV.value = false
    }
}
