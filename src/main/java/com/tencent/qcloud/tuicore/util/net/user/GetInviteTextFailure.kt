/*
 * Posts null to inviteTextLV when fetching the invite text fails, ignoring the message and code.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class GetInviteTextFailure(private val viewModel: UserViewModel) :
    Function2<String, Int, Unit>{
    override fun invoke(msg: String, code: Int) {
        viewModel.inviteTextLV.value = null
    }
}
