/*
 * Binds a ZonePhotoMessageBean: the user's own messages get a white right-side bubble, and clicks
 * go to the item click listener. The payload's image is loaded through GlideEngine into the corner
 * image view, with its albumName shown as text.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder

import android.view.View
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.ZonePhotoMessageBean

class ZonePhotoMessageHolder(itemView: View) : MessageContentHolder(itemView) {
    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_zone_photo
    }

    override fun layoutVariableViews(data: TUIMessageBean, position: Int) {
        // Only the self case sets a background; for other messages this method leaves the bubble
        // background alone.
        if (data.isSelf) {
            msgArea.setBackgroundResource(R.drawable.message_right_bubble_white)
        }

        msgContentFrame.setOnClickListener {
            onItemClickListener?.onMessageClick(itemView, position, data)
        }

        val message = (data as ZonePhotoMessageBean).message ?: return
        // A null img becomes an empty string, and the third argument names the default picture
        // drawable.
        GlideEngine.loadImage(
            itemView.findViewById<CustomeCornerImageView>(R.id.ivHead),
            message.img ?: "",
            com.tencent.qcloud.tuicore.R.drawable.icon_defalut_picture
        )
        itemView.findViewById<TextView>(R.id.tvName).text = message.albumName

    }

}
