/*
 * Binds each friend-group message row: avatar, a thumbnail, name, time, optional text, a play icon
 * for video posts, and a content line whose text and icon depend on the message type.
 */
package com.welvozo.IMMall.friendgroup

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.FriendGroupUnReadMessage
import com.welvozo.lanma.R

class FriendGroupNewsAdapter : BaseQuickAdapter<FriendGroupUnReadMessage, BaseViewHolder>(R.layout.item_friend_group_new) {

    override fun convert(holder: BaseViewHolder, item: FriendGroupUnReadMessage) {
        GlideEngine.loadUserIcon(holder.itemView.findViewById<CustomeCornerImageView>(ViewIds.ivHead), item.userHeadImage)
        GlideEngine.loadImage(
            holder.itemView.findViewById<CustomeCornerImageView>(ViewIds.ivPic),
            if (item.videoPoster.isNullOrEmpty()) {
                if (item.imageList.isNullOrEmpty()) "" else item.imageList!![0]
            } else {
                item.videoPoster
            }
        )
        holder.setText(R.id.tvName, item.showName())
            .setText(R.id.tvTime, item.createTime)
            .setText(R.id.tvTextValue, item.textContent)
            .setGone(R.id.ivPlay, item.videoUrl.isNullOrEmpty())
            .setGone(R.id.tvTextValue, item.textContent.isNullOrEmpty())
        // Type 1 rows show the comment text with no icon; every other type shows empty text with
        // the praise icon on the left, since 0 means no drawable.
        holder.itemView.findViewById<TextView>(ViewIds.tvContent).text = if (item.type == 1) item.commentContent else ""
        holder.itemView.findViewById<TextView>(ViewIds.tvContent).setCompoundDrawablesWithIntrinsicBounds(
            if (item.type == 1) 0 else R.drawable.icon_praise_friend_group, 0, 0, 0)
    }
}
