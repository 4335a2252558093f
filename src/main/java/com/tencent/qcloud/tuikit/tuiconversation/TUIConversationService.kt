package com.tencent.qcloud.tuikit.tuiconversation

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.interfaces.ITUIService

/**
 * The conversation kit's TUICore service "TUIConversationService": deleteConversation
 * {conversationId} drops a conversation (and its history) from the list. Register it with
 * TUICore.registerService("TUIConversationService", TUIConversationService()).
 */
class TUIConversationService : ITUIService {
    override fun onCall(method: String, param: Map<String, Any>?): Any? {
        if (method == "deleteConversation") {
            val id = param?.get("conversationId")?.toString()
            if (!id.isNullOrEmpty()) {
                V2TIMManager.getConversationManager().deleteConversation(id, object : V2TIMCallback {
                    override fun onSuccess() {}
                    override fun onError(code: Int, desc: String?) {}
                })
            }
        }
        return null
    }
}
