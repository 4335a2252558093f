package com.tencent.qcloud.tuikit.tuichat.model

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser

/** The chat kit's access to the IM SDK: send, page through history, recall, delete, mark read. */
class ChatProvider {

    /**
     * Sends message to the chat of chatInfo. A bean whose message was already sent (forwarding it
     * to a second chat) is sent as a copy. Returns the bean that is being sent, or null when
     * there is nothing to send; callback hears the outcome on the main thread.
     */
    fun sendMessage(message: TUIMessageBean?, chatInfo: ChatInfo?, callback: IUIKitCallback<TUIMessageBean>? = null): TUIMessageBean? {
        val chatId = chatInfo?.id
        if (message == null || message.v2TIMMessage == null || chatId.isNullOrEmpty()) {
            callback?.onError(TAG, -1, "消息为空")
            return null
        }
        val bean = if (message.v2TIMMessage.msgID != null) {
            ChatMessageParser.parseMessage(V2TIMManager.getMessageManager().createForwardMessage(message.v2TIMMessage))
                ?: return null
        } else {
            message
        }
        val isGroup = chatInfo.isGroup
        V2TIMManager.getMessageManager().sendMessage(
            bean.v2TIMMessage, if (isGroup) null else chatId, if (isGroup) chatId else null,
            object : V2TIMValueCallback<V2TIMMessage> {
                override fun onSuccess(t: V2TIMMessage?) {
                    bean.setCommonAttribute(bean.v2TIMMessage)
                    callback?.onSuccess(bean)
                }

                override fun onError(code: Int, desc: String?) {
                    bean.status = TUIMessageBean.MSG_STATUS_SEND_FAIL
                    callback?.onError(TAG, code, ErrorMessageConverter.convertIMError(code, desc))
                }
            })
        return bean
    }

    /**
     * A page of the chat's history as the user sees it: older than lastMessage (newest first)
     * or, with newer, newer than it (oldest first).
     */
    fun loadMessages(
        chatInfo: ChatInfo, lastMessage: V2TIMMessage?, count: Int, newer: Boolean,
        callback: IUIKitCallback<List<TUIMessageBean>>
    ) {
        val option = V2TIMMessageListGetOption()
        if (chatInfo.isGroup) option.groupID = chatInfo.id else option.userID = chatInfo.id
        option.count = count
        option.lastMsg = lastMessage
        option.getType = if (newer) V2TIMMessageListGetOption.V2TIM_GET_LOCAL_NEWER_MSG
        else V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG
        V2TIMManager.getMessageManager().getHistoryMessageList(option, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(t: List<V2TIMMessage>?) {
                callback.onSuccess(ChatMessageParser.parseMessageList(t))
            }

            override fun onError(code: Int, desc: String?) {
                callback.onError(TAG, code, ErrorMessageConverter.convertIMError(code, desc))
            }
        })
    }

    fun revokeMessage(bean: TUIMessageBean, callback: IUIKitCallback<Void?>) {
        V2TIMManager.getMessageManager().revokeMessage(bean.v2TIMMessage, object : V2TIMCallback {
            override fun onSuccess() {
                bean.status = TUIMessageBean.MSG_STATUS_REVOKE
                callback.onSuccess(null)
            }

            override fun onError(code: Int, desc: String?) {
                callback.onError(TAG, code, ErrorMessageConverter.convertIMError(code, desc))
            }
        })
    }

    fun deleteMessage(bean: TUIMessageBean, callback: IUIKitCallback<Void?>) {
        V2TIMManager.getMessageManager().deleteMessages(listOf(bean.v2TIMMessage), object : V2TIMCallback {
            override fun onSuccess() {
                callback.onSuccess(null)
            }

            override fun onError(code: Int, desc: String?) {
                callback.onError(TAG, code, ErrorMessageConverter.convertIMError(code, desc))
            }
        })
    }

    /** Clears the unread count of the chat. */
    fun markRead(chatInfo: ChatInfo) {
        val none = object : V2TIMCallback {
            override fun onSuccess() {}
            override fun onError(code: Int, desc: String?) {}
        }
        if (chatInfo.isGroup) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(chatInfo.id, none)
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.id, none)
        }
    }

    /** Keeps the unsent text of the chat (null or empty drops it). */
    fun saveDraft(chatInfo: ChatInfo, text: String?) {
        V2TIMManager.getConversationManager().setConversationDraft(chatInfo.conversationId, text, null)
    }

    companion object {
        private const val TAG = "ChatProvider"
    }
}
