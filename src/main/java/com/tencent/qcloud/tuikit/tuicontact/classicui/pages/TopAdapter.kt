/*
 * Binds each shortcut entry, a name and icon pair, and draws the unread-application badge.
 * ContactFragment writes the count into applyCount and then redraws item 0.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuikit.tuicontact.R

class TopAdapter(layoutResId: Int) : BaseQuickAdapter<Pair<String, Int>, BaseViewHolder>(layoutResId) {
    /**
     * Starts at 1, so the badge shows before the first count arrives.
     */
    var applyCount = 1

    override fun convert(holder: BaseViewHolder, item: Pair<String, Int>) {
        // The unread badge is only shown on the first item
        holder.setText(R.id.tvName, item.first).setImageResource(R.id.ivIcon, item.second).setGone(R.id.tvUnRead, applyCount <= 0 || holder.absoluteAdapterPosition != 0).setText(R.id.tvUnRead, if (applyCount <=99) "$applyCount" else "99+")
        // The badge is 16dp tall and 16dp wide, or 20dp wide for "99+". For example, applyCount
        // 150 shows "99+" at 20dp.
        val layoutParams = holder.itemView.findViewById<TextView>(R.id.tvUnRead).layoutParams
        layoutParams.height = ScreenUtil.dip2px(16F)
        layoutParams.width = ScreenUtil.dip2px(if (applyCount > 99) 20F else 16F)
        holder.itemView.findViewById<TextView>(R.id.tvUnRead).layoutParams = layoutParams
    }
}
