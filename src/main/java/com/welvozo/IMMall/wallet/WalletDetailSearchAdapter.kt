/*
 * Renders each status option as a row whose selected flag is true only at selectPosition; the
 * activity changes selectPosition and notifies the affected rows.
 */
package com.welvozo.IMMall.wallet

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.IMMall.bean.LocalSearchState
import com.welvozo.lanma.R

class WalletDetailSearchAdapter: BaseQuickAdapter<LocalSearchState, BaseViewHolder>(R.layout.item_order_state) {

    /**
     * Compared against the holder's adapter position on every bind.
     */
    var selectPosition = 0

    override fun convert(holder: BaseViewHolder, item: LocalSearchState) {
        holder.itemView.isSelected = selectPosition == holder.absoluteAdapterPosition
        holder.setText(R.id.tvName,item.name)
    }
}
