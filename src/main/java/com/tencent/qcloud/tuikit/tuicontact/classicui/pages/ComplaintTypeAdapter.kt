/*
 * Binds each Dic row to its dictLabel and hides the vLine divider only on the last row. With 3
 * items, positions 0 and 1 show the line and position 2 does not.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.bean.Dic
import com.tencent.qcloud.tuikit.tuicontact.R

class ComplaintTypeAdapter(layoutResId: Int) : BaseQuickAdapter<Dic, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: Dic) {
        holder.setText(R.id.tvName, item.dictLabel)
            .setGone(R.id.vLine, itemCount -1 == holder.absoluteAdapterPosition)
    }
}
