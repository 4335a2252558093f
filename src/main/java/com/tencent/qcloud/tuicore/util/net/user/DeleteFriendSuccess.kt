/*
 * Handles a successful friend delete by removing the one-to-one conversation, closing its chat
 * through TUICore, and then posting true to deleteFriendLV.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.BaseResult

internal class DeleteFriendSuccess(private val toUserId: String, private val viewModel: UserViewModel) :
    Function1<BaseResult<Any>, Unit>{
    override fun invoke(it: BaseResult<Any>) {
        // The conversation id is built from the friend id, so a toUserId of "123" gives "c2c_123".
        val conversationID = "c2c_${toUserId}"
        // 清除会话信息
        var params = HashMap<String, Any>()
        params["conversationId"] = conversationID
        params["chatId"] = toUserId
        params["isGroupChat"] = false
        TUICore.callService("TUIConversationService", "deleteConversation", params)
        // 退出聊天页面
        TUICore.callService("TUIChatService", "exitChat", params)
        // This is posted only after both service calls have been made.
        viewModel.deleteFriendLV.value = true
    }
}
