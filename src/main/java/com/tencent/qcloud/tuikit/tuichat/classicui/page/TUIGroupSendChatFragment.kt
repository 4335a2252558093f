/*
 * A chat fragment for group sends, backed by its own GroupSendPresenter. onCreateView reads the
 * GroupSendInfo that the host activity passes as "chatInfo" and then runs initView. initView wires
 * the presenter into chatView, hands it the info and hides the title bar's right icon.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.GroupSendInfo
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupSendPresenter

class TUIGroupSendChatFragment : TUIBaseChatFragment() {
    private val presenter = GroupSendPresenter()
    private var groupSendInfo: GroupSendInfo? = null
    override fun getChatInfo(): ChatInfo {
        // Throws if the argument was missing, because groupSendInfo then stays null.
        return groupSendInfo!!
    }

    override fun getPresenter(): ChatPresenter {
        return presenter
    }

    override fun initView() {
        super.initView()
        // The presenter is set even when there is no info. The steps inside the let block need it.
        chatView.setPresenter(presenter)
        groupSendInfo?.let {
            chatView.setChatInfo(it)
            presenter.setGroupInfo(it)
            chatView.titleBar.rightIcon.visibilty(false)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                 savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // The safe cast yields null when the argument is absent, but throws if it is some other
        // ChatInfo type. It is read before initView so the info is ready in time.
        groupSendInfo = arguments?.getSerializable("chatInfo") as GroupSendInfo?
        initView()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
