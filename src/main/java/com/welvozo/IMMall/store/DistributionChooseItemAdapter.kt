/*
 * Fills one row from a Good: the name, the minimum sell price after a price label, the minimum
 * points after a points label, and the main picture, which is passed through toHttpStr and loaded
 * by GlideEngine into the row's ShadeImageView with a drawable resource.
 */
package com.welvozo.IMMall.store

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.toHttpStr
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.Good
import com.welvozo.lanma.R

class DistributionChooseItemAdapter :
    BaseQuickAdapter<Good, BaseViewHolder>(R.layout.item_distribution_choose_order) {

    override fun convert(holder: BaseViewHolder, item: Good) {
        holder.setText(R.id.tvName, item.name)
        holder.setText(R.id.tvMoney, "价格：¥" + item.minSellPrice)
        holder.setText(R.id.tvIntegral, "可得积分：" + item.minPoint)
        GlideEngine.loadImage(
            holder.itemView.findViewById<ShadeImageView>(ViewIds.ivImage),
            item.mainPicUrl.toHttpStr(),
            R.drawable.icon_defalut_picture
        )
    }

}
