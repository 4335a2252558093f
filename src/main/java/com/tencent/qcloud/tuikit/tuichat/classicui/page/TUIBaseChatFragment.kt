package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter

/**
 * Base of the chat fragments: onCreateView inflates the ChatView (the subclass then reads its
 * arguments and calls initView); initView wires the input to this fragment; the draft is kept
 * when the view goes.
 */
abstract class TUIBaseChatFragment : Fragment() {
    lateinit var chatView: ChatView

    abstract fun getChatInfo(): ChatInfo

    abstract fun getPresenter(): ChatPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.chat_fragment, container, false)
        chatView = view.findViewById(R.id.chat_layout)
        return view
    }

    open fun initView() {
        chatView.inputView.fragment = this
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        chatView.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        if (this::chatView.isInitialized) {
            getPresenter().saveDraft(chatView.inputView.getInputText())
            getPresenter().destroy()
        }
        super.onDestroyView()
    }
}
