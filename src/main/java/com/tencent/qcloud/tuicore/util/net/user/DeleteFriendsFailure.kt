package com.tencent.qcloud.tuicore.util.net.user

internal class DeleteFriendsFailure(private val viewModel: UserViewModel) :
    Function2<String, Int, Unit>{
    override fun invoke(p1: String, p2: Int) {
        // Message and code are dropped; false marks the batch as failed.
        viewModel.betachDeleteFriendLV.value = false
    }
}
