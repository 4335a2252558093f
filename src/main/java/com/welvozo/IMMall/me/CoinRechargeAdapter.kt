/*
 * Shows each coin package's coinCount in a grid cell and marks as selected only the cell whose
 * position equals selectPosition, which the activity sets on click.
 */
package com.welvozo.IMMall.me

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.IMMall.bean.AppCoinPkg
import com.welvozo.lanma.R

class CoinRechargeAdapter :
    BaseQuickAdapter<AppCoinPkg, BaseViewHolder>(R.layout.item_application_coin_recharge) {

    var selectPosition: Int = 0

    var inputMoney: String? = null

    override fun convert(holder: BaseViewHolder, item: AppCoinPkg) {
        holder.itemView.isSelected = holder.absoluteAdapterPosition == selectPosition
        holder.setText(R.id.tvValue, item.coinCount)
    }
}
