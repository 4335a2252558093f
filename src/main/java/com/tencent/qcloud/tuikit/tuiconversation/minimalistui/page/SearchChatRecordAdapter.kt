package com.tencent.qcloud.tuikit.tuiconversation.minimalistui.page

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * Rows for found messages, using the layout id the caller supplies.
 */
class SearchChatRecordAdapter(layoutResId: Int) : BaseQuickAdapter<V2TIMMessage, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: V2TIMMessage) {
    }
}
