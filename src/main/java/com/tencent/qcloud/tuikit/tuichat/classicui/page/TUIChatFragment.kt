/*
 * Runs a chat inside the chat screens. When its view is created, it reads the ChatInfo argument,
 * gives its own ChatPresenter and that chat to the ChatView, and refills the input with the
 * conversation's stored draft. The base fragment saves the draft and destroys this presenter when
 * the view goes.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter

/** The one-to-one or group chat, for the chat given as the "chatInfo" argument. */
class TUIChatFragment : TUIBaseChatFragment() {
    private val presenter = ChatPresenter()
    private var chatInfo: ChatInfo? = null

    /**
     * Throws until onCreateView has read a non-null ChatInfo argument.
     */
    override fun getChatInfo(): ChatInfo = chatInfo!!

    override fun getPresenter(): ChatPresenter = presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        chatInfo = arguments?.getSerializable("chatInfo") as ChatInfo?
        initView()
        return view
    }

    override fun initView() {
        super.initView()
        // Without a chat argument, the ChatView gets neither presenter nor chat, so nothing loads.
        val info = chatInfo ?: return
        chatView.setPresenter(presenter)
        chatView.setChatInfo(info)
        // The draft kept when the chat was left comes back into the input.
        V2TIMManager.getConversationManager().getConversation(info.conversationId, object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(t: V2TIMConversation?) {
                // The callback can arrive after the view is gone. The view check keeps it out of a
                // destroyed input, and an empty draft leaves the input untouched.
                if (view != null && !t?.draftText.isNullOrEmpty()) chatView.inputView.setInputText(t?.draftText)
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }
}
