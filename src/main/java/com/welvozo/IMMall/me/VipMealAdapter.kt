/*
 * Binds each VipMeal to a grid cell that shows its price with a unit suffix and its lifespan in
 * days, and marks the cell at selectPosition as selected.
 */
package com.welvozo.IMMall.me

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.welvozo.IMMall.bean.VipMeal
import com.welvozo.lanma.R

class VipMealAdapter: BaseQuickAdapter<VipMeal, BaseViewHolder>(R.layout.item_vip) {
    var selectPosition = 0
    override fun convert(holder: BaseViewHolder, item: VipMeal) {
        val builder = SpannableStringBuilder(item.price + "合亿币")
        // The span covers the three suffix characters after the price and shrinks them to 9dp; for
        // price "30" it covers indices 2 to 5.
        builder.setSpan(AbsoluteSizeSpan(ScreenUtil.dip2px(9f)), item.price.length, item.price.length + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.itemView.isSelected = holder.absoluteAdapterPosition == selectPosition
        holder.setText(R.id.tvMoney,builder)
            .setText(R.id.tvTime,item.lifespan.toString() + "天")
    }

}
