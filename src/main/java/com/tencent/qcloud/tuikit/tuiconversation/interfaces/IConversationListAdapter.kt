package com.tencent.qcloud.tuikit.tuiconversation.interfaces

import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo

/** A list that ConversationPresenter fills with conversations and tells of changes. */
interface IConversationListAdapter {
    fun getItem(position: Int): ConversationInfo?

    /** The conversations changed (already in the data source). */
    fun onConversationChanged(conversationList: MutableList<ConversationInfo>?)

    /** The whole list of conversations, replacing the shown one. */
    fun onDataSourceChanged(dataSource: MutableList<ConversationInfo>?)

    fun onItemChanged(position: Int)

    fun onItemInserted(position: Int)

    fun onItemRangeChanged(positionStart: Int, itemCount: Int)

    fun onItemRemoved(position: Int)

    fun onLoadingStateChanged(isLoading: Boolean)

    fun onViewNeedRefresh()
}
