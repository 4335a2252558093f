/*
 * Renders a custom folder message inside the message bubble area supplied by MessageContentHolder.
 * getVariableLayout names the layout for the variable part. On each bind, layoutVariableViews
 * gives own messages a white right bubble and sends taps on the content frame to
 * onItemClickListener. It then fills the folder image, name and optional address from the bean's
 * bobFileMessage.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder

import android.view.View
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.BobFileMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean

/**
 * @description  自定义文件夹消息
 */
class BobFileMessageHolder(itemView: View) : MessageContentHolder(itemView) {

    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_bob_file
    }

    override fun layoutVariableViews(bean: TUIMessageBean?, position: Int) {
        // bean must be non-null, or the !! throws; the cast further down also requires it to be a
        // BobFileMessageBean.
        if (bean!!.isSelf) {
            msgArea.setBackgroundResource(R.drawable.message_right_bubble_white)
        }
        msgContentFrame.setOnClickListener {
            onItemClickListener?.onMessageClick(
                itemView,
                position,
                bean
            )
        }

        val bobFileMessage = (bean as BobFileMessageBean).bobFileMessage
        // When bobFileMessage is null, nothing below runs and the image, name and location views
        // are left untouched.
        bobFileMessage?.run {
            GlideEngine.loadImage(
                itemView.findViewById<ShadeImageView>(R.id.ivHead),
                imgUrl,
                R.drawable.icon_folder
            )
            itemView.findViewById<TextView>(R.id.tvName).text = folderName
            // The location row is visible only when address is non-null and non-empty, so an empty
            // address hides the row instead of showing a blank line.
            itemView.findViewById<TextView>(R.id.tvLocation).visibilty(address.isNullOrEmpty().not())
            itemView.findViewById<TextView>(R.id.tvLocation).text = address
        }


    }

}
