/*
 * Callbacks from a conversation list to its screen: a tapped row with its position code, a
 * long-pressed row, and the list after a change.
 */
package com.tencent.qcloud.tuikit.tuiconversation.classicui.interfaces

import android.view.View
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo

/** Taps on the rows of a conversation list. */
interface OnConversationAdapterListener {
    fun onItemClick(view: View, position: Int, info: ConversationInfo)

    fun OnItemLongClick(view: View?, info: ConversationInfo?)

    fun onConversationChanged(list: MutableList<ConversationInfo>?)
}
