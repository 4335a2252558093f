/*
 * Hosts a one-to-one chat. initChat puts the base activity's ChatInfo into a new TUIChatFragment's
 * arguments and places that fragment in R.id.empty_view. getChatView reaches the fragment's
 * ChatView, which is set once the fragment has created its view.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.os.Bundle
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView

/** The one-to-one chat screen, started by name with chatType, chatId and chatName. */
class TUIC2CChatActivity : TUIBaseChatActivity() {
    private lateinit var chatFragment: TUIChatFragment

    override fun getChatView(): ChatView = chatFragment.chatView

    override fun initChat(info: ChatInfo?) {
        chatFragment = TUIChatFragment()
        chatFragment.arguments = Bundle().apply { putSerializable("chatInfo", info) }
        supportFragmentManager.beginTransaction().replace(R.id.empty_view, chatFragment).commitAllowingStateLoss()
    }
}
