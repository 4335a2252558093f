/*
 * Builds a partial update of the user's friend-adding, visibility and message settings. Each
 * constructor value that is not null is copied into one parameter map under its own name. A null
 * therefore means the setting is not sent, and a call with every value null sends an empty map.
 * The success handler also gets appMsgAssistant and the user bean, so it can update the local
 * copy.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.UserBean
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class UpdateUserSettingRequest(
    private val groupChatFriend: Int?,
    private val accountIdFriend: Int?,
    private val phoneFriend: Int?,
    private val qrcodeFriend: Int?,
    private val lookCircleLevel: Int?,
    private val lookGroupCardLevel: Int?,
    private val addGroupCardLevel: Int?,
    private val addFriendVerify: Int?,
    private val appMsgDisturb: Int?,
    private val appMsgAssistant: Int?,
    private val userChatFriend: Int?,
    private val inviteToGroup: Int?,
    private val userBean: UserBean?,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        val param = hashMapOf<String, Any>()
        groupChatFriend?.let {
            param["groupChatFriend"] = it
        }
        accountIdFriend?.let {
            param["accountIdFriend"] = it
        }
        phoneFriend?.let {
            param["phoneFriend"] = it
        }
        qrcodeFriend?.let {
            param["qrcodeFriend"] = it
        }
        lookCircleLevel?.let {
            // Only this setting goes as a string: a level of 2 is sent as "2", while every other
            // setting keeps its Int value.
            param["lookCircleLevel"] = it.toString()
        }
        lookGroupCardLevel?.let {
            param["lookGroupCardLevel"] = it
        }
        addGroupCardLevel?.let {
            param["addGroupCardLevel"] = it
        }
        addFriendVerify?.let {
            param["addFriendVerify"] = it
        }
        appMsgDisturb?.let {
            param["appMsgDisturb"] = it
        }
        appMsgAssistant?.let {
            param["appMsgAssistant"] = it
        }
        userChatFriend?.let {
            param["userChatFriend"] = it
        }
        inviteToGroup?.let {
            param["inviteToGroup"] = it
        }
        retrofit.setApi(Net.create(ImMallApi::class.java).updateFriendAddSettings(param))
        // The handler receives the original nullable value, not the map, so it can tell whether
        // appMsgAssistant was part of this update.
        retrofit.onSuccess(UpdateUserSettingSuccess(appMsgAssistant, userBean, viewModel))
        retrofit.onFail(UpdateUserSettingFailure(viewModel))
    }
}
