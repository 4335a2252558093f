/*
 * Renders each complaint reason as a label row and hides the divider under the last row, so the
 * list ends without a trailing line.
 */
package com.welvozo.IMMall.friendgroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.bean.Dic
import com.welvozo.lanma.R

class ComplaintTypeAdapter : BaseQuickAdapter<Dic, BaseViewHolder>(R.layout.item_complaint_type) {
    override fun convert(holder: BaseViewHolder, item: Dic) {
        holder.setText(R.id.tvName, item.dictLabel)
                .setGone(R.id.vLine, getItemCount() - 1 == holder.absoluteAdapterPosition)
    }
}
