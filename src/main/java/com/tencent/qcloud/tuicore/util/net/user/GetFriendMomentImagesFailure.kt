package com.tencent.qcloud.tuicore.util.net.user

internal class GetFriendMomentImagesFailure(private val viewModel: UserViewModel) :
    Function2<String, Int, Unit>{
    override fun invoke(p1: String, p2: Int) {
        // null marks failure, which observers must treat apart from an empty list.
        viewModel.friendMomentImagesLV.value = null
    }

}
