/*
 * Renders a custom face message as a bare image with no bubble: layoutVariableViews removes the
 * bubble background and padding, then loads faceUrl from the bean's imageFaceMessage into ivFace.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder

import android.view.View
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.BobImageFaceMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean

/**
 * @description  自定义表情消息
 */
class BobImageFaceMessageHolder(itemView: View) : MessageContentHolder(itemView) {

    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_image_face
    }

    override fun layoutVariableViews(bean: TUIMessageBean?, position: Int) {
        // Clearing the background and padding lets the image fill the message area with no bubble
        // around it.
        msgArea.background = null
        msgArea.setPadding(0, 0, 0, 0)


        // A null bean or a bean of another type throws on this cast.
        val bobImageFaceMessage = (bean as BobImageFaceMessageBean).imageFaceMessage
        // A null message or faceUrl becomes an empty string, so loadImage always receives a
        // non-null URL.
        val faceUrl = bobImageFaceMessage?.faceUrl?:""
        GlideEngine.loadImage(itemView.findViewById<CustomeCornerImageView?>(R.id.ivFace), faceUrl)
    }

}
