/*
 * Renders each label/value pair as one row below the header. Row positions are shifted by one for
 * the header: the first data row hides its divider and gets a rounded top background, the last row
 * gets a rounded bottom background, and the rest are plain white.
 */
package com.welvozo.IMMall.store

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.lanma.R

class DistributionOrderDetailAdapter :
    BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(R.layout.item_order_detail_item) {
    override fun convert(holder: BaseViewHolder, item: Pair<String, String>) {
        // absoluteAdapterPosition counts the header, so position minus one equal to zero means the
        // first data row.
        holder.setGone(R.id.vLine, holder.absoluteAdapterPosition - 1 == 0)
            .setText(R.id.tvName, item.first)
            .setText(R.id.tvValue, item.second)

        if (holder.absoluteAdapterPosition - 1 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.color_ffffff_top_r5)
        } else if (holder.absoluteAdapterPosition == itemCount - 1) {
            holder.itemView.setBackgroundResource(R.drawable.color_ffffff_bottom_r5)
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE)
        }
    }
}
