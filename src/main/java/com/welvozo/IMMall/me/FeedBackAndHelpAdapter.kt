/*
 * Binds each SysHelp to a row with its name, remark and an image loaded through GlideEngine, and
 * hides the divider under the final row.
 */
package com.welvozo.IMMall.me

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.SysHelp
import com.welvozo.lanma.R

class FeedBackAndHelpAdapter : BaseQuickAdapter<SysHelp, BaseViewHolder>(R.layout.item_feedback_and_help) {

    override fun convert(holder: BaseViewHolder, item: SysHelp) {
        // The divider is hidden only when this row is last at bind time. For example, with 5 items
        // the row at position 4 hides vLine and positions 0 to 3 show it.
        holder.setGone(R.id.vLine, holder.absoluteAdapterPosition == itemCount - 1)
            .setText(R.id.tvName, item.labelName)
            .setText(R.id.tvDesc, item.remark)
        GlideEngine.loadImage(holder.itemView.findViewById<ImageView>(ViewIds.ivIcon), item.image)
    }

}
