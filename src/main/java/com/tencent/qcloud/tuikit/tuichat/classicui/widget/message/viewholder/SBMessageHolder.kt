/*
 * Renders an SBMessageBean inside the shared message bubble. The bubble background depends on
 * whether the message is the user's own, and a click on the content frame goes to the list's item
 * click listener. The payload's state picks a fixed title and an amount line built from its money
 * field. In forward mode the picture, name and divider are hidden, and only a fixed placeholder
 * text is shown.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder

import android.view.View
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.SBMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean

class SBMessageHolder(itemView: View) : MessageContentHolder(itemView) {
    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_sb
    }

    override fun layoutVariableViews(data: TUIMessageBean, position: Int) {
        // Unchecked cast: any other bean type throws ClassCastException here, and after it data is
        // smart-cast for the rest of the method.
        data as SBMessageBean
        msgContentFrame.setOnClickListener {
            onItemClickListener?.onMessageClick(itemView, position, data)
        }
        val isSelf = data.isSelf
        msgArea.setBackgroundResource(if (isSelf) R.drawable.svg_sb_message_right else R.drawable.svg_sb_message_left)
        // A null payload returns here, after the click listener and background are set but before
        // any visibility or text is touched, so the recycled views keep what they last showed.
        val message = data.message ?: return
        visibilty(itemView.findViewById<ShadeImageView>(R.id.ivPic), !isForwardMode)
        visibilty(itemView.findViewById<TextView>(R.id.tvName), !isForwardMode)
        visibilty(itemView.findViewById(R.id.vLine), !isForwardMode)
        if (isForwardMode) {
            itemView.findViewById<TextView>(R.id.tvContent).text = "[商保消息]"
            return
        }
        // Only states 0 to 3 are handled; any other value leaves both texts as they were.
        when (message.state) {
            0 -> {
                itemView.findViewById<TextView>(R.id.tvName).text = "商保"
                itemView.findViewById<TextView>(R.id.tvContent).text = "保证金金额￥${message.money}元"
            }

            1 -> {
                itemView.findViewById<TextView>(R.id.tvName).text = "保证金解冻申请"
                itemView.findViewById<TextView>(R.id.tvContent).text = "解冻金额￥${message.money}元"
            }

            2 -> {
                itemView.findViewById<TextView>(R.id.tvName).text = "拒绝解冻"
                itemView.findViewById<TextView>(R.id.tvContent).text = "冻结金额￥${message.money}元"
            }

            3 -> {
                itemView.findViewById<TextView>(R.id.tvName).text = "解冻成功"
                itemView.findViewById<TextView>(R.id.tvContent).text = "解冻金额￥${message.money}元"
            }
        }
    }
}
