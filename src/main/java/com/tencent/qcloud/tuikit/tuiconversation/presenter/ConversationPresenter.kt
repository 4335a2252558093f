/*
 * Keeps the rows loaded so far and sends the adapter a copy after each page from
 * ConversationProvider. Only one load runs at a time. Changes reported while a load runs set
 * reloadPending, and the finishing load, on success or error, starts a single reload that covers
 * them all. The SDK listener is registered in setAdapter and removed in destroy.
 */
package com.tencent.qcloud.tuikit.tuiconversation.presenter

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.interfaces.IConversationListAdapter
import com.tencent.qcloud.tuikit.tuiconversation.model.ConversationProvider

/**
 * Fills a conversation list page by page and keeps it current: any change of a conversation
 * (a message sent or received, read, pinned, a draft) reloads the pages shown.
 */
class ConversationPresenter {
    private val provider = ConversationProvider()
    private var adapter: IConversationListAdapter? = null
    /**
     * Every row fetched so far across pages, in SDK order; copies of it are what the adapter
     * receives.
     */
    private val loaded = mutableListOf<ConversationInfo>()
    private var loading = false
    /**
     * Collects every change that arrives during a load into one later reload.
     */
    private var reloadPending = false

    val isLoadFinished: Boolean
        get() = provider.isLoadFinished

    private val listener = object : V2TIMConversationListener() {
        override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
            reload()
        }

        override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
            reload()
        }
    }

    fun setAdapter(adapter: IConversationListAdapter) {
        this.adapter = adapter
        V2TIMManager.getConversationManager().addConversationListener(listener)
    }

    /** Stops following changes. */
    fun destroy() {
        V2TIMManager.getConversationManager().removeConversationListener(listener)
        adapter = null
    }

    /** Loads the first page (nextSeq 0) or the page starting at nextSeq. */
    fun loadConversation(nextSeq: Long) {
        // Only nextSeq 0 clears what is loaded; any other value appends its page after it.
        load(nextSeq, PAGE_SIZE, nextSeq == 0L)
    }

    fun loadMoreConversation() {
        // Ignored while a load runs or once the last page has arrived, so the same page is not
        // appended twice.
        if (isLoadFinished || loading) return
        load(provider.nextSeq, PAGE_SIZE, false)
    }

    private fun reload() {
        if (loading) {
            reloadPending = true
            return
        }
        // Starts again from 0 and asks for as many rows as are shown, with a minimum of one page:
        // with 120 rows loaded it asks for 120, so pages the user scrolled to stay.
        load(0, maxOf(loaded.size, PAGE_SIZE), true)
    }

    private fun load(nextSeq: Long, count: Int, replace: Boolean) {
        loading = true
        adapter?.onLoadingStateChanged(true)
        provider.loadConversation(nextSeq, count, object : IUIKitCallback<List<ConversationInfo>>() {
            override fun onSuccess(data: List<ConversationInfo>?) {
                loading = false
                if (replace) loaded.clear()
                loaded.addAll(data ?: emptyList())
                adapter?.onLoadingStateChanged(false)
                // Copies are passed so the adapter never holds this list. The data call comes
                // before onViewNeedRefresh because the classic adapter swaps its rows without
                // notifying.
                adapter?.onDataSourceChanged(ArrayList(loaded))
                adapter?.onConversationChanged(ArrayList(loaded))
                adapter?.onViewNeedRefresh()
                // Runs after loading is false again, so the pending reload is not deferred once
                // more.
                runPendingReload()
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                loading = false
                adapter?.onLoadingStateChanged(false)
                ToastUtil.toastShortMessage(errMsg)
                runPendingReload()
            }
        })
    }

    private fun runPendingReload() {
        if (!reloadPending) return
        reloadPending = false
        reload()
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
