/*
 * Builds the chat screen's ChatInfo from the starting extras, tells TUIChatService when the chat
 * opens and closes, and leaves placing the chat view to the subclass through initChat. onCreate
 * finishes the activity at once when no chat can be read, so initChat receives a non-null info.
 * onChatOpened runs before initChat, and onChatClosed runs in onDestroy before the base teardown.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.os.Bundle
import android.view.View
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.GroupSendInfo
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView

/**
 * Base of the chat screens. Reads the chat from the starting extras (chatType 1 C2C, 2 group,
 * 144 bulk send with friendIdList; chatId; chatName) and hands it to initChat, which puts the
 * chat fragment into R.id.empty_view.
 */
abstract class TUIBaseChatActivity : BaseActivity() {
    private var chatInfo: ChatInfo? = null

    override fun getContentLayoutId(): Int = R.layout.chat_activity

    abstract fun getChatView(): ChatView

    abstract fun initChat(info: ChatInfo?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity's own top bar is hidden because the ChatView brings its own title bar.
        topBar.visibility = View.GONE
        val info = chatInfoOf(intent.extras)
        if (info == null) {
            finish()
            return
        }
        chatInfo = info
        TUIChatService.getInstance().onChatOpened(this, info)
        initChat(info)
    }

    override fun onDestroy() {
        TUIChatService.getInstance().onChatClosed(this)
        super.onDestroy()
    }

    private fun chatInfoOf(extras: Bundle?): ChatInfo? {
        // A whole ChatInfo under "chatInfo" is returned as it is. The separate keys are read only
        // without it, and a missing chatType reads as C2C.
        extras ?: return null
        (extras.getSerializable("chatInfo") as? ChatInfo)?.let { return it }
        val type = extras.getInt("chatType", ChatInfo.TYPE_C2C)
        val id = extras.getString("chatId")
        // Without a chat id there is no chat, and the null makes onCreate finish.
        if (id.isNullOrEmpty()) return null
        val info = if (type == ChatInfo.TYPE_GROUP_SEND) {
            GroupSendInfo().apply { friendIds = extras.getStringArray("friendIdList") }
        } else {
            ChatInfo()
        }
        info.type = type
        info.id = id
        // A missing chatName falls back to the id, so chatId "g1" with no name gives the title
        // "g1".
        info.chatName = extras.getString("chatName") ?: id
        return info
    }
}
