/*
 * Sets friendMomentImagesLV to null when the moment-image request fails, discarding the message
 * and error code.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class GetFriendMomentImagesFailure(private val viewModel: UserViewModel) :
    Function2<String, Int, Unit>{
    override fun invoke(msg: String, code: Int) {
        viewModel.friendMomentImagesLV.value = null
    }

}
