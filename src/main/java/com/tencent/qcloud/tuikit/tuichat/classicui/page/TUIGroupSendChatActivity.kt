/*
 * Hosts the group-send chat. initChat builds a TUIGroupSendChatFragment carrying the ChatInfo
 * under "chatInfo" and swaps it into R.id.empty_view. getChatView then returns that fragment's
 * chatView.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView
import android.os.Bundle

class TUIGroupSendChatActivity : TUIBaseChatActivity() {
    /**
     * lateinit, so getChatView throws if it is called before initChat.
     */
    private lateinit var groupSendChatFragment: TUIGroupSendChatFragment

    override fun getChatView(): ChatView {
        return groupSendChatFragment.chatView
    }

    override fun initChat(info: ChatInfo?) {
        groupSendChatFragment = TUIGroupSendChatFragment()
        val bundle = Bundle()
        bundle.putSerializable("chatInfo", info)
        groupSendChatFragment.arguments = bundle
        // commitAllowingStateLoss lets the swap go through even after the activity's state has
        // been saved.
        supportFragmentManager.beginTransaction().replace(R.id.empty_view, groupSendChatFragment)
            .commitAllowingStateLoss()
    }
}
