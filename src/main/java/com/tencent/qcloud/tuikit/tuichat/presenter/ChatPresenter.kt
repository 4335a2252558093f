/*
 * Keeps the adapter's message list, oldest row first, in step with one chat. Call setChatInfo and
 * setAdapter before start. start registers the SDK listeners and loads the newest page through
 * loadOlder, and later loadOlder calls put older pages in front. A change to this conversation
 * runs loadNewer, which appends the messages after the newest shown row and marks the chat read,
 * while an edited message replaces its row in place. Sending adds the bean at the end, either
 * through the provider or, for bulk-send chats, through GroupSendViewModel, whose LiveData redraws
 * the row; onListChanged tells the view after each change whether to scroll to the end, and
 * destroy unregisters the listeners and the observer.
 */
package com.tencent.qcloud.tuikit.tuichat.presenter

import androidx.lifecycle.Observer
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.GroupSendInfo
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter
import com.tencent.qcloud.tuikit.tuichat.model.ChatProvider
import com.tencent.qcloud.tuikit.tuichat.util.GroupSendViewModel

/**
 * Drives one chat's message list: loads the history (older pages on demand), sends what the user
 * enters, follows the conversation (messages received, sent elsewhere, recalled) and keeps it
 * read while shown. A bulk-send chat (GroupSendInfo) sends through the REST server to its friends
 * instead and has no history.
 */
open class ChatPresenter {
    private val provider = ChatProvider()
    private var info: ChatInfo? = null
    private var adapter: MessageAdapter? = null
    /**
     * True while an older page is in flight, so loadOlder never overlaps its requests; both
     * callbacks clear it.
     */
    private var loadingOlder = false
    /**
     * Set when a page comes back shorter than PAGE_SIZE; from then on loadOlder returns at once.
     */
    private var noMoreOlder = false
    private var started = false
    /**
     * Created on the first bulk send and kept, so its LiveData is observed once and destroy can
     * remove the observer.
     */
    private var groupSendViewModel: GroupSendViewModel? = null
    /**
     * Gets true when the view should scroll to the newest row, and false when rows changed but the
     * position should stay.
     */
    var onListChanged: ((scrollToEnd: Boolean) -> Unit)? = null

    open fun getChatInfo(): ChatInfo? = info

    /**
     * getChatInfo is open so a subclass can supply the chat; when it returns null, the value from
     * setChatInfo is used.
     */
    private val chat: ChatInfo? get() = getChatInfo() ?: info

    /**
     * A plain ChatInfo of TYPE_GROUP_SEND also counts; it has no friendIds, so sendMessage shows a
     * toast and sends nothing for it.
     */
    private val isGroupSend: Boolean get() = chat is GroupSendInfo || chat?.type == ChatInfo.TYPE_GROUP_SEND

    fun setChatInfo(chatInfo: ChatInfo) {
        info = chatInfo
    }

    fun setAdapter(adapter: MessageAdapter) {
        this.adapter = adapter
    }

    private val conversationListener = object : V2TIMConversationListener() {
        override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
            val id = chat?.conversationId ?: return
            // Only a change that touches this conversation fetches: of three changed conversations
            // with one matching, one loadNewer runs.
            if (conversationList?.any { it.conversationID == id } == true) loadNewer()
        }
    }

    private val messageListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvMessageModified(msg: V2TIMMessage?) {
            val list = adapter?.messages ?: return
            // Rows are matched by SDK msgID; a parse result of null leaves the old row as it was.
            val index = list.indexOfFirst { it.v2TIMMessage?.msgID == msg?.msgID }
            if (index >= 0) {
                com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser.parseMessage(msg)?.let {
                    list[index] = it
                    adapter?.notifyItemChanged(index)
                }
            }
        }
    }

    /** Loads the newest page and starts following the chat. */
    fun start() {
        if (started) return
        // Set before the bulk-send check, so a repeated start returns early for both kinds; a
        // bulk-send chat registers nothing and loads no history.
        started = true
        if (isGroupSend) return
        V2TIMManager.getConversationManager().addConversationListener(conversationListener)
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener)
        // With an empty list, oldest is null, so this loads the newest page, which also marks the
        // chat read.
        loadOlder()
    }

    fun destroy() {
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener)
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener)
        // The observer was added with observeForever, so it stays attached until it is removed
        // here.
        groupSendViewModel?.groupSend2LV?.removeObserver(groupSendObserver)
        // Clearing started lets a later start register the listeners again.
        started = false
    }

    /** Loads a page older than the oldest shown. */
    fun loadOlder() {
        val chatInfo = chat ?: return
        if (loadingOlder || noMoreOlder || isGroupSend) return
        loadingOlder = true
        // Beans without an SDK msgID are not used as anchors; on an empty list oldest is null and
        // the newest page is asked for.
        val oldest = adapter?.messages?.firstOrNull { it.v2TIMMessage?.msgID != null }?.v2TIMMessage
        provider.loadMessages(chatInfo, oldest, PAGE_SIZE, false, object : IUIKitCallback<List<TUIMessageBean>>() {
            override fun onSuccess(data: List<TUIMessageBean>?) {
                loadingOlder = false
                val page = data ?: emptyList()
                // A short page means the start of history: 13 messages against a size of 20 sets
                // noMoreOlder, and an empty or null page does too.
                if (page.size < PAGE_SIZE) noMoreOlder = true
                val first = oldest == null
                // Older pages go in front of the shown rows, keeping the list oldest first.
                adapter?.messages?.addAll(0, page.reversed())
                adapter?.notifyDataSetChanged()
                // Only the first page marks the chat read and scrolls to the end; later pages keep
                // the scroll position.
                if (first) provider.markRead(chatInfo)
                onListChanged?.invoke(first)
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                loadingOlder = false
            }
        })
    }

    /** Adds the messages newer than the newest shown (received or sent elsewhere). */
    private fun loadNewer() {
        val chatInfo = chat ?: return
        // The anchor is the newest row that has an SDK msgID; with none, null is passed.
        val newest = adapter?.messages?.lastOrNull { it.v2TIMMessage?.msgID != null }?.v2TIMMessage
        provider.loadMessages(chatInfo, newest, PAGE_SIZE, true, object : IUIKitCallback<List<TUIMessageBean>>() {
            override fun onSuccess(data: List<TUIMessageBean>?) {
                val list = adapter?.messages ?: return
                var added = false
                data?.forEach { bean ->
                    if (list.none { it.v2TIMMessage?.msgID == bean.v2TIMMessage?.msgID }) {
                        list.add(bean)
                        added = true
                    }
                }
                // Every shown bean, not only the added ones, recomputes its status.
                list.forEach { it.updateStatus() }
                adapter?.notifyDataSetChanged()
                // The chat is marked read on each fetch, but the view scrolls only when a row was
                // added.
                provider.markRead(chatInfo)
                onListChanged?.invoke(added)
            }
        })
    }

    /** Sends a message the user entered; it shows at once with its sending state. */
    fun sendMessage(message: TUIMessageBean?) {
        val chatInfo = chat ?: return
        if (message == null) return
        // Without an adapter, nothing is sent.
        val list = adapter?.messages ?: return
        if (isGroupSend) {
            val friends = (chatInfo as? GroupSendInfo)?.friendIds
            if (friends.isNullOrEmpty()) {
                ToastUtil.toastShortMessage("没有群发对象")
                return
            }
            // The first bulk send creates the view model and observes its results until destroy.
            val vm = groupSendViewModel ?: GroupSendViewModel().also {
                groupSendViewModel = it
                it.groupSend2LV.observeForever(groupSendObserver)
            }
            // The bean is shown before sending, and groupSendObserver redraws it as its status
            // changes.
            list.add(message)
            adapter?.notifyItemInserted(list.size - 1)
            onListChanged?.invoke(true)
            vm.sendMessage(message, friends)
            return
        }
        // The provider returns the bean to show; on null this stops with nothing added. The
        // callbacks only redraw, since the row already holds that bean.
        val bean = provider.sendMessage(message, chatInfo, object : IUIKitCallback<TUIMessageBean>() {
            override fun onSuccess(data: TUIMessageBean?) {
                adapter?.notifyDataSetChanged()
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                ToastUtil.toastShortMessage(errMsg)
                adapter?.notifyDataSetChanged()
            }
        }) ?: return
        // The identity check keeps a bean that is already in the list from getting a second row.
        if (list.none { it === bean }) {
            list.add(bean)
            adapter?.notifyItemInserted(list.size - 1)
        }
        onListChanged?.invoke(true)
    }

    private val groupSendObserver = Observer<TUIMessageBean> { bean ->
        val index = adapter?.messages?.indexOf(bean) ?: -1
        if (index >= 0) adapter?.notifyItemChanged(index)
        if (bean.status == TUIMessageBean.MSG_STATUS_SEND_FAIL) ToastUtil.toastShortMessage("发送失败")
    }

    fun revokeMessage(bean: TUIMessageBean) {
        // On success the row stays and is only redrawn.
        provider.revokeMessage(bean, object : IUIKitCallback<Void?>() {
            override fun onSuccess(data: Void?) {
                adapter?.notifyDataSetChanged()
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                // 20016: the message is past the two-minute recall limit.
                ToastUtil.toastShortMessage(if (errCode == 20016) "超过2分钟的消息无法撤回" else errMsg)
            }
        })
    }

    fun deleteMessage(bean: TUIMessageBean) {
        val list = adapter?.messages ?: return
        // A bean with no SDK msgID exists only in this list, so it is dropped without asking the
        // provider; otherwise the row goes only after the provider succeeds.
        if (bean.v2TIMMessage?.msgID == null) {
            list.remove(bean)
            adapter?.notifyDataSetChanged()
            return
        }
        provider.deleteMessage(bean, object : IUIKitCallback<Void?>() {
            override fun onSuccess(data: Void?) {
                list.remove(bean)
                adapter?.notifyDataSetChanged()
            }
        })
    }

    /** Keeps the unsent text as the conversation's draft. */
    fun saveDraft(text: String?) {
        val chatInfo = chat ?: return
        // Bulk-send chats keep no draft.
        if (!isGroupSend) provider.saveDraft(chatInfo, text)
    }

    companion object {
        /**
         * Also the threshold for noMoreOlder: any page shorter than this ends paging.
         */
        private const val PAGE_SIZE = 20
    }
}
