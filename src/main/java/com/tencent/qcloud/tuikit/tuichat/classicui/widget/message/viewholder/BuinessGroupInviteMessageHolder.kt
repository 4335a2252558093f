/*
 * Renders a circle invitation message. layoutVariableViews gives own messages a white bubble and
 * routes content taps to onItemClickListener. It then branches on isForwardMode. Forwarded
 * messages hide the divider and description, show the bean's extra as the name, and use a
 * transparent background. Other messages build the description from the inviter's userName and the
 * circleName.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.BuinessGroupInviteMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean

/**
 * @description  圈子邀请消息
 */
class BuinessGroupInviteMessageHolder(itemView: View) : MessageContentHolder(itemView) {

    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_buiness_group_invite
    }

    override fun layoutVariableViews(bean: TUIMessageBean?, position: Int) {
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

        val imgMessageBean = bean as BuinessGroupInviteMessageBean
        val buinessGroupInviteMessage = imgMessageBean.buinessGroupInviteMessage
        // Visibility is set before the null check, so the divider and description follow
        // isForwardMode even when buinessGroupInviteMessage is null.
        itemView.findViewById<View>(R.id.vLine).visibilty(isForwardMode.not())
        itemView.findViewById<TextView>(R.id.tvDesc).visibilty(isForwardMode.not())
        buinessGroupInviteMessage?.run {
            if (isForwardMode) {
                itemView.findViewById<TextView>(R.id.tvName).text = imgMessageBean.extra
                // In forward mode this replaces the white bubble set above for own messages.
                msgArea.setBackgroundColor(Color.TRANSPARENT)
            } else {
                // Example: userName A and circleName B give "A"邀请你加入圈子"B"，进入可查看详情。 tvName is not
                // written in this branch.
                itemView.findViewById<TextView>(R.id.tvDesc).text =
                    "\"$userName\"邀请你加入圈子\"$circleName\"，进入可查看详情。"
            }
        }
    }

}
