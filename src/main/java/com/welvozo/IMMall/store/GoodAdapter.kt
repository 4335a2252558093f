/*
 * Binds product rows: it shows the name, the minimum sell price, the integral count and the sales
 * volume, each of the last two with a fixed text suffix. It also loads the main picture through
 * GlideEngine after converting the URL with toHttpStr.
 */
package com.welvozo.IMMall.store

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.toHttpStr
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.Good
import com.welvozo.lanma.R

class GoodAdapter : BaseQuickAdapter<Good, BaseViewHolder>(R.layout.item_good) {
    override fun convert(holder: BaseViewHolder, item: Good) {
        holder.setText(R.id.tvName, item.name)
            .setText(R.id.tvMoney, item.minSellPrice)
            .setText(R.id.tvIntegral, item.integral.toString() + "积分")
            .setText(R.id.tvPayNumInfo, item.salesVolume.toString() + "+人付款")

        // The default-picture drawable is passed to GlideEngine along with the converted URL.
        GlideEngine.loadImage(holder.itemView.findViewById<CustomeCornerImageView>(ViewIds.ivPic), item.mainPicUrl.toHttpStr(), R.drawable.icon_defalut_picture)
    }
}
