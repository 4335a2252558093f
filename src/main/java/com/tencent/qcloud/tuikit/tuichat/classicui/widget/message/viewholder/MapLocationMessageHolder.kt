/*
 * Renders a location message as a map card with no bubble. layoutVariableViews clears the bubble
 * background and padding and forwards taps to onItemClickListener. From the bean's mapLocation it
 * shows the address as the title and a joined region string as the description. It also loads a
 * static map image requested by the location's coordinates.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder

import android.view.View
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.MapLocationMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean

/**
 * @description  高德地图位置
 */
class MapLocationMessageHolder(view: View?) : MessageContentHolder(view) {


    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_maplocation
    }

    override fun layoutVariableViews(msg: TUIMessageBean, position: Int) {
        // Clearing the background and padding lets the map card fill the message area without a
        // bubble.
        msgArea.background = null
        msgArea.setPadding(0, 0, 0, 0)
        msgContentFrame.setOnClickListener {
            onItemClickListener?.onMessageClick(
                itemView,
                position,
                msg
            )
        }

        // A bean that is not a MapLocationMessageBean throws on this cast; a null mapLocation
        // skips all view updates.
        val mapLocationMessageBean = (msg as MapLocationMessageBean).mapLocation
        mapLocationMessageBean?.run {
            itemView.findViewById<TextView>(R.id.tvTitle).text =address
            // The three parts are joined with no separator, so province X, city Y and subAddress Z
            // show as XYZ.
            itemView.findViewById<TextView>(R.id.tvDesc).text =provinceName+cityName+subAddress
            // Longitude is placed before latitude in both location and markers. The marker
            // labelled A sits at the same point as the map centre, and the zoom and size values
            // are fixed.
            val mapUrl = "https://restapi.amap.com/v3/staticmap?location=$longitude,$latitude&zoom=17&size=400*200&markers=mid,,A:$longitude,$latitude&key=YOUR_AMAP_KEY"
            GlideEngine.loadImage(itemView.findViewById<CustomeCornerImageView?>(R.id.ivMapCover),mapUrl)
        }
    }
}
