/*
 * Binds a goods post row: after the base binding, it loads the order image with a default picture
 * as placeholder and fills the title and price text from the post data.
 */
package com.welvozo.IMMall.friendgroup.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.FriendGroupAd
import com.welvozo.IMMall.bean.FriendGroupInfo
import com.welvozo.lanma.R
import com.welvozo.IMMall.friendgroup.listener.FriendGroupListener

class GoodsViewHolder(itemView: View, friendGroupListener: FriendGroupListener?) :
    BaseViewHolder(itemView, friendGroupListener) {

    override fun convert(position: Int, data: FriendGroupInfo?, adData: FriendGroupAd?) {
        super.convert(position, data, adData)
        // With null data, the image source, title and price all receive null.
        GlideEngine.loadImage(itemView.findViewById<ImageView>(ViewIds.iv_goods_url),data?.orderImage, R.drawable.icon_defalut_picture)

        itemView.findViewById<TextView>(ViewIds.iv_goods_title).text = data?.orderName
        itemView.findViewById<TextView>(ViewIds.tv_goods_price).text = data?.orderPrice
    }

}
