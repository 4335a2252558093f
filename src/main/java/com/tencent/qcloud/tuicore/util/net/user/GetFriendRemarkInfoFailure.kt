/*
 * Posts null to remarkInfoLV when loading a friend's remark info fails, ignoring the message and
 * code.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class GetFriendRemarkInfoFailure(private val viewModel: UserViewModel) :
        Function2<String, Int, Unit>{
    override fun invoke(msg: String, code: Int) {
        viewModel.remarkInfoLV.value = null
    }
}
