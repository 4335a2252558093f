/*
 * Renders a product message card. layoutVariableViews gives own messages a white right bubble and
 * sends content-frame taps to onItemClickListener. It then fills the image, product name and price
 * from the bean's goodMessage.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder

import android.view.View
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.toHttpStr
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.GoodMessageBean

/**
 * @description  商品消息
 */
class GoodMessageHolder(itemView: View) : MessageContentHolder(itemView) {


    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_good
    }

    override fun layoutVariableViews(bean: TUIMessageBean?, position: Int) {
        // bean must be non-null, or the !! throws, and it must be a GoodMessageBean for the cast
        // below.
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

        val goodMessage = (bean as GoodMessageBean).goodMessage
        // If goodMessage is null, the image, name and price views keep whatever they showed
        // before.
        goodMessage?.run {
            GlideEngine.loadUserIcon(
                itemView.findViewById<ShadeImageView>(R.id.ivHead),
                this.img.toHttpStr()
            )
            itemView.findViewById<TextView>(R.id.tvName).text = goodsName
            // money is inserted in its string form after a ¥ sign, with no formatting, so 12.5
            // shows as ¥12.5.
            itemView.findViewById<TextView>(R.id.tvMoney).text = "¥$money"
        }


    }

}
