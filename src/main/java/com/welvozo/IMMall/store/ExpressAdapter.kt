/*
 * Binds logistics trace entries as timeline rows, hiding the top connector on the first row and
 * the bottom connector on the last, so a one-item list hides both lines.
 */
package com.welvozo.IMMall.store

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.IMMall.bean.ExpressItem
import com.welvozo.lanma.R

class ExpressAdapter : BaseQuickAdapter<ExpressItem, BaseViewHolder>(R.layout.item_express) {
    override fun convert(holder: BaseViewHolder, item: ExpressItem) {
        holder.setGone(R.id.vTopLine, holder.absoluteAdapterPosition == 0)
            .setGone(R.id.vBottomLine, holder.absoluteAdapterPosition == itemCount - 1)
        holder.setText(R.id.tvContent, item.content)
            .setText(R.id.tvTime, item.time)
    }
}
