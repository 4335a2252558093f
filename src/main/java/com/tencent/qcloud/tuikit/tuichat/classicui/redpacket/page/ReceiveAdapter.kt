/*
 * Binds each ReceiveVo in a BaseQuickAdapter list to one row of the given layout, filling in the
 * receiver's avatar, name, receive time and amount, so the row layout must contain ivHead, tvName,
 * tvTime and tvMoney.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.redpacket.page

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.ReceiveVo

class ReceiveAdapter (
    layoutId: Int,
): BaseQuickAdapter<ReceiveVo, BaseViewHolder>(layoutId) {

    override fun convert(holder: BaseViewHolder, item: ReceiveVo) {

        GlideEngine.loadUserIcon(holder.itemView.findViewById<CustomeCornerImageView>(R.id.ivHead),item.receiveHeadImage)
        holder.setText(R.id.tvName,item.receiveUserName)
            .setText(R.id.tvTime,item.createTime)
            .setText(R.id.tvMoney,item.receiveAmount)
    }

}
