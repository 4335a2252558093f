/*
 * Posts false to betachDeleteFriendLV when a batch friend delete fails, ignoring the message and
 * code.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class DeleteFriendsFailure(private val viewModel: UserViewModel) :
    Function2<String, Int, Unit>{
    override fun invoke(msg: String, code: Int) {
        viewModel.betachDeleteFriendLV.value = false
    }
}
