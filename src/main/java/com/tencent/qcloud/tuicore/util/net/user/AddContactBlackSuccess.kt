/*
 * After blocking succeeds, closes the chat and deletes the conversation for each blocked user
 * through TUICore services, then posts true to addContactBlackLV.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.BaseResult

internal class AddContactBlackSuccess(
  private val ids: List<String>,
  private val viewModel: UserViewModel,
) : (BaseResult<Any>) -> Unit {
  override fun invoke(it: BaseResult<Any>) {
    // Leave and remove the one-to-one conversation with every blocked user
    for (id in ids){
      val map = HashMap<String,Any>()
      // For example, id 42 gives conversationId c2c_42, and the same map goes to both service
      // calls.
      map["conversationId"] = "c2c_$id"
      map["chatId"] = id
      map["isGroupChat"] = false
      TUICore.callService("TUIChatService", "exitChat", map)
      TUICore.callService("TUIConversationService", "deleteConversation", map)
    }
    // This line is reached even when ids is empty and the loop makes no calls.
    viewModel.addContactBlackLV.value = true
  }
}
