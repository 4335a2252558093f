/*
 * Binds each PayType's name and icon to a row and marks only the row at selectPosition as checked.
 */
package com.welvozo.IMMall.store

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.bean.PayType
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class PayTypeAdapter :
    BaseQuickAdapter<PayType, BaseViewHolder>(R.layout.item_sure_order_pay_type) {
    /**
     * Defaults to the first row; the click handler sets it, then refreshes the list.
     */
    var selectPosition = 0
    override fun convert(holder: BaseViewHolder, item: PayType) {
        holder.setText(R.id.tvName, item.name).setImageResource(R.id.ivIcon, item.iconResId)

        holder.itemView.findViewById<ImageView>(ViewIds.ivCheck).isSelected =
            selectPosition == holder.absoluteAdapterPosition
    }
}
