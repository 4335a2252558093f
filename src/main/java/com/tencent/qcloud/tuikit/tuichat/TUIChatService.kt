package com.tencent.qcloud.tuikit.tuichat

import android.app.Activity
import android.text.Html
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.interfaces.ITUIService
import com.tencent.qcloud.tuikit.tuichat.bean.BaseCustomeMessage
import com.tencent.qcloud.tuikit.tuichat.bean.BobFileMessage
import com.tencent.qcloud.tuikit.tuichat.bean.BuinessGroupInviteMessage
import com.tencent.qcloud.tuikit.tuichat.bean.CardMessage
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.GoodMessage
import com.tencent.qcloud.tuikit.tuichat.bean.InviteJoinGroupMessage
import com.tencent.qcloud.tuikit.tuichat.bean.SBMessage
import com.tencent.qcloud.tuikit.tuichat.bean.ZoneCategoryMessage
import com.tencent.qcloud.tuikit.tuichat.bean.ZonePhotoAlbumMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.model.ChatProvider
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser

/**
 * The chat kit's TUICore service "TUIChatService": other parts send the app's card-like messages
 * (folders, group and circle invites, business cards, goods, deposits, albums) into a chat, get
 * the one-line summary of a message, and close an open chat; the friend card's "eventUser" /
 * "eventSubKeyC2CClearMessage" clears that friend's chat history. Register it with
 * TUICore.registerService("TUIChatService", TUIChatService.getInstance()).
 */
class TUIChatService private constructor() : ITUIService, ITUINotification {
    private val provider = ChatProvider()

    init {
        TUICore.registerEvent("eventUser", "eventSubKeyC2CClearMessage", this)
    }

    override fun onNotifyEvent(key: String, subKey: String, param: Map<String, Any>?) {
        V2TIMManager.getMessageManager().clearC2CHistoryMessage(param?.get("friendId")?.toString() ?: return, null)
    }

    /** Sends beans into chats; used where a screen sends without a chat open. */
    val messageSender: ChatProvider?
        get() = provider

    /** Chat screens open now, so exitChat can close the one of a chat. */
    private val openChats = mutableListOf<Pair<Activity, ChatInfo>>()

    fun onChatOpened(activity: Activity, chatInfo: ChatInfo) {
        openChats.add(activity to chatInfo)
    }

    fun onChatClosed(activity: Activity) {
        openChats.removeAll { it.first == activity }
    }

    override fun onCall(method: String, param: Map<String, Any>?): Any? {
        val p = param ?: emptyMap()
        val login = V2TIMManager.getInstance().loginUser ?: ""
        return when (method) {
            "getDisplayString" -> getDisplayString(p["v2TIMMessage"] as? V2TIMMessage)
            "exitChat" -> {
                val chatId = p.str("chatId")
                val isGroup = p["isGroupChat"] == true
                openChats.filter { it.second.id == chatId && it.second.isGroup == isGroup }
                    .forEach { it.first.finish() }
                null
            }
            "sendInviteJoinGroupMessage" -> send(
                p, false, InviteJoinGroupMessage(p.str("inviteId"), p.str("groupId"), p.str("groupNickName"))
            )
            "sendBobFileMessage" -> send(
                p, p["isGroupChat"] == true,
                BobFileMessage(p.str("bobFileId"), p.str("bobFileHead"), p.str("bobFileName"), p.str("bobFileLocation"), login)
            )
            "sendBuinessGroupInviteMessage" -> send(
                p, false,
                BuinessGroupInviteMessage(p.str("buinessGroupId"), p.str("buinessGroupName"), p.str("buinessInviteId"), p.str("buinessInviteName"))
            )
            "sendCardMessage" -> {
                val isGroup = p["isGroupChat"] == true
                val sent = send(p, isGroup, CardMessage(p.str("chatCardId"), p.str("chatCardAvatar"), p.str("chatCardName")))
                // A leave message goes after the card as a text of its own.
                val leave = p.str("chatCardLeave")
                if (leave.isNotEmpty()) {
                    provider.sendMessage(ChatMessageBuilder.buildTextMessage(leave), chatInfoOf(p, isGroup), null)
                }
                sent
            }
            "sendGoodMessage" -> send(
                p, p["groupId"] == true,
                GoodMessage(
                    p.str("goodId").toLongOrNull() ?: 0L, p.str("goodName"), p.str("goodMoney"), login,
                    p.str("goodPcture"), p.str("goodDesc")
                )
            )
            "sendSBMessage" -> send(
                p, false, SBMessage(p.str("sbMoney"), p.str("sbId"), p.str("sbState").toIntOrNull() ?: 0, login)
            )
            "sendZoneAlbumMessage" -> send(
                p, p["isGroupChat"] == true, ZoneCategoryMessage(p.str("zoneAlbumId"), p.str("zoneAlbumName"), login)
            )
            "sendZonePhotoMessage" -> send(
                p, p["isGroupChat"] == true,
                ZonePhotoAlbumMessage(p.str("zonePhotoId"), p.str("zonePhotoName"), login, p.str("zonePhotoPic"))
            )
            else -> null
        }
    }

    private fun Map<String, Any>.str(key: String): String = this[key]?.toString() ?: ""

    private fun chatInfoOf(p: Map<String, Any>, isGroup: Boolean) = ChatInfo().apply {
        id = p.str("chatId")
        chatName = p.str("chatName")
        type = if (isGroup) ChatInfo.TYPE_GROUP else ChatInfo.TYPE_C2C
    }

    /** Sends payload as a custom message to the chat named by chatId; returns the sent bean. */
    private fun send(p: Map<String, Any>, isGroup: Boolean, payload: BaseCustomeMessage): TUIMessageBean? {
        val chatInfo = chatInfoOf(p, isGroup)
        if (chatInfo.id.isNullOrEmpty()) return null
        return provider.sendMessage(ChatMessageBuilder.buildCustomMessage(payload), chatInfo, null)
    }

    /**
     * The conversation list's summary of message, as HTML: "[图片]", a text, "name: ..." in
     * groups, or who recalled it.
     */
    fun getDisplayString(message: V2TIMMessage?): String {
        val bean = ChatMessageParser.parseMessage(message) ?: return ""
        if (bean.status == TUIMessageBean.MSG_STATUS_REVOKE) {
            return if (bean.isSelf) "你撤回了一条消息" else "\"${escape(bean.userDisplayName)}\"撤回了一条消息"
        }
        val text = escape(bean.onGetDisplayString())
        return if (bean.isGroup && !bean.isSelf) "${escape(bean.userDisplayName)}: $text" else text
    }

    private fun escape(s: String?): String = Html.escapeHtml(s ?: "")

    companion object {
        private val instance = TUIChatService()

        @JvmStatic
        fun getInstance(): TUIChatService = instance
    }
}
