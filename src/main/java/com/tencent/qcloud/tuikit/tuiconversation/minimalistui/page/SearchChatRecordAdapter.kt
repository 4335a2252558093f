/*
 * Binds each message found by the local search into an item_conversation row, so search hits reuse
 * the conversation list's row layout.
 */
package com.tencent.qcloud.tuikit.tuiconversation.minimalistui.page

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.imsdk.v2.V2TIMMessage
import android.text.Html
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.util.DateTimeUtil
import com.tencent.qcloud.tuikit.tuiconversation.R
import java.util.Date

class SearchChatRecordAdapter(layoutResId: Int) : BaseQuickAdapter<V2TIMMessage, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: V2TIMMessage) {
        // A found message: its sender, time and summary, in the conversation row's views.
        val summary = TUICore.callService("TUIChatService", "getDisplayString", mapOf("v2TIMMessage" to item)) as? String
        // An empty nickname falls back to the sender id. The timestamp is in seconds, so it is
        // multiplied by 1000 for Date. The summary is rendered as HTML and is empty when the chat
        // service returns no string.
        holder.setText(R.id.conversation_title, item.nickName.ifEmpty { item.sender })
            .setText(R.id.conversation_time, DateTimeUtil.getTimeFormatText(Date(item.timestamp * 1000)))
            .setText(R.id.conversation_last_msg, Html.fromHtml(summary ?: ""))
    }
}
