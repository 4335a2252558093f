/*
 * Binds a ZoneCategoryMessageBean into its bubble layout, sends content clicks to the item click
 * listener and shows the payload's zoneName.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder

import android.view.View
import android.widget.TextView
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.ZoneCategoryMessageBean

class ZoneAlbumMessageHolder(itemView: View) : MessageContentHolder(itemView) {
    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_zone_album
    }

    override fun layoutVariableViews(data: TUIMessageBean, position: Int) {
        msgContentFrame.setOnClickListener {
            onItemClickListener?.onMessageClick(itemView, position, data)
        }

        // The click listener is set before this check, so clicks still work when the payload is
        // null and the name is left unchanged.
        val message = (data as ZoneCategoryMessageBean).message ?: return
        itemView.findViewById<TextView>(R.id.tvName).text = message.zoneName
    }

}
