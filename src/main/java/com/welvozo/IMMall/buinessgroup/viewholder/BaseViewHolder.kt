/*
 * Binds the header fields shared by business-group post rows (avatar, name, content, time, VIP
 * badge, deposit tag, circle name, location and delete button) into a RecyclerView row, and
 * forwards taps on them to the PostActionListener. Every view is looked up through ViewIds on each
 * call. The goods, image and video holders call this convert first and then bind their own media
 * on top.
 */
package com.welvozo.IMMall.buinessgroup.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupPost
import com.welvozo.lanma.R
import com.welvozo.IMMall.buinessgroup.callback.PostActionListener

open class BaseViewHolder(
    itemView: View,
    val showDelete : Boolean = false,
    val listener: PostActionListener?,
): RecyclerView.ViewHolder(itemView) {

    open fun convert(position: Int, post: BuinessGroupPost?) {
        post?.apply {
            GlideEngine.loadUserIcon(itemView.findViewById<ShadeImageView>(ViewIds.ivHead), userHeadImage ?: "")
            itemView.findViewById<TextView>(ViewIds.tvName).text = showName()
            // The name uses the color_FA3333 resource when vipLevel is above zero and color_00c8ff
            // otherwise, so a level of 0 gives the second color.
            itemView.findViewById<TextView>(ViewIds.tvName).setTextColor(ContextCompat.getColor(itemView.context, if (vipLevel > 0) R.color.color_FA3333 else R.color.color_00c8ff))
            itemView.findViewById<TextView>(ViewIds.tvContent).text = content
            itemView.findViewById<TextView>(ViewIds.tvTime).text = createTime
            itemView.findViewById<TextView>(ViewIds.tvVip).text = vipLevel.toString()
            itemView.findViewById<TextView>(ViewIds.tvVip).visibilty(vipLevel > 0)
            // Only the exact string "1" shows the deposit tag; null or any other value hides it.
            itemView.findViewById<ImageView>(ViewIds.tvSbTag).visibilty(merchantDepositFlag == "1")
            itemView.findViewById<TextView>(ViewIds.tvBuinessGroupName).text = circleName
            itemView.findViewById<TextView>(ViewIds.tvLocation).text = areaName
            itemView.findViewById<TextView>(ViewIds.tvLocation).visibility = if (areaName.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Delete is visible when the logged-in IM user id equals the post's userId, or when
            // the post's isAdmin or isOwner flag is set.
            itemView.findViewById<TextView>(ViewIds.tvDelete).visibilty(
                V2TIMManager.getInstance().loginUser == userId || isAdmin || isOwner
            )
        }

        // These click listeners are attached even when post is null, and they pass that
        // possibly-null post on to the listener.
        itemView.findViewById<TextView>(ViewIds.tvBuinessGroupName).setOnClickListener {
            listener?.onCircleClick(it,post)
        }
        itemView.findViewById<TextView>(ViewIds.tvDelete).setOnClickListener {
            listener?.onDeleteClick(it,post)
        }
        itemView.findViewById<ShadeImageView>(ViewIds.ivHead).setOnClickListener {
            listener?.onUserClick(it,post)
        }
        itemView.findViewById<TextView>(ViewIds.tvName).setOnClickListener {
            listener?.onUserClick(it,post)
        }
    }
}
