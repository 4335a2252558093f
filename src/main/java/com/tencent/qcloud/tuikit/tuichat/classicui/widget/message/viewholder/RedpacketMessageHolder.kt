/*
 * Renders a red-packet message whose look depends on forward mode and on who has claimed it. When
 * forwarded, layoutVariableViews shows a plain [红包消息] label in dark text and hides the icon,
 * remark and divider. Otherwise it shows white label text and the packet name as the remark. It
 * then calls resetRedpacketBg, which picks closed or opened bubble and icon art from the packet's
 * receiveIds and the logged-in user. getItemView hands the holder's root view to callers.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.RedpacketMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean

/**
 * @description  红包消息
 */
class RedpacketMessageHolder(itemView: View) : MessageContentHolder(itemView) {

    fun getItemView(): View {
        return itemView
    }


    // 已领取过，或单聊中已有人领取时显示为已打开的红包
    private fun resetRedpacketBg(bean: RedpacketMessageBean) {
        val isSelf = bean.isSelf
        // isOpen is true only when receiveIds exists and contains the current login user; a null
        // packet or receiveIds gives false through the elvis.
        val isOpen =
            (bean.redPacketMessage?.receiveIds?.contains(V2TIMManager.getInstance().loginUser))
                ?: false
        // Opened art also shows in a non-group chat once anyone has claimed the packet. Example:
        // with receiveIds [u2] viewed by u1, a one-to-one chat shows it open, while a group chat
        // shows it closed. isGroup is compared with false, so only an explicit false counts as
        // one-to-one.
        if (isOpen || ((bean.redPacketMessage?.receiveIds.isNullOrEmpty() == false) && bean.isGroup == false)) {
            // The side follows isSelf: right-hand art for own messages, left-hand art for others.
            msgArea.setBackgroundResource(
                if (isSelf) R.drawable.svg_open_redpacket_right else R.drawable.svg_open_redpacket_left
            )

            (itemView.findViewById<ImageView>(R.id.ivIcon)).setImageResource(R.drawable.icon_open_redpacket)
        } else {

            msgArea.setBackgroundResource(
                if (isSelf) R.drawable.svg_redpacket_right else R.drawable.svg_redpacket_left
            )
            (itemView.findViewById<ImageView>(R.id.ivIcon)).setImageResource(R.drawable.icon_redpacket)
        }
    }

    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_redpacket
    }

    @SuppressLint("SetTextI18n")
    override fun layoutVariableViews(bean: TUIMessageBean?, position: Int) {
        // A null bean or any other bean type throws on this cast before any view is touched.
        val imgMessageBean = bean as RedpacketMessageBean
        itemView.findViewById<ImageView>(R.id.ivIcon).visibilty(isForwardMode.not())
        itemView.findViewById<TextView>(R.id.tvRemark).visibilty(isForwardMode.not())
        itemView.findViewById<View>(R.id.vLine).visibilty(isForwardMode.not())
        // Forward mode sets dark label text and leaves the bubble art unchanged, since
        // resetRedpacketBg runs only in the else branch.
        if (isForwardMode) {
            itemView.findViewById<TextView>(R.id.tvPayType).text = "[红包消息]"
            itemView.findViewById<TextView>(R.id.tvPayType).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    com.tencent.qcloud.tuicore.R.color.color_333333
                )
            )

        } else {

            itemView.findViewById<TextView>(R.id.tvPayType)
                .setTextColor(ContextCompat.getColor(itemView.context, com.tencent.qcloud.tuicore.R.color.color_ffffff))
            itemView.findViewById<TextView>(R.id.tvPayType).text = "星币红包"
            // A null packet or packetName shows an empty remark.
            itemView.findViewById<TextView>(R.id.tvRemark).text =
                imgMessageBean.redPacketMessage?.packetName ?: ""

            // The bubble and icon art are chosen only after the texts are set, and only outside
            // forward mode.
            resetRedpacketBg(imgMessageBean)
        }
    }

}
