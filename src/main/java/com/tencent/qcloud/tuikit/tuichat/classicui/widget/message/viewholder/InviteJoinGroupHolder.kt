/*
 * Renders a group-chat invitation message. layoutVariableViews gives own messages a white bubble
 * and routes content taps to onItemClickListener. It then branches on isForwardMode. In forward
 * mode the description, divider and icon are hidden, and the name row shows the bean's extra over
 * a transparent background. Otherwise the description names the inviter and the group, and
 * GroupHeadUtil loads the group avatar by groupId.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.util.GroupHeadUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.InviteJoinGroupMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean

/**
 * @description  邀请入群消息
 */
class InviteJoinGroupHolder(itemView: View) : MessageContentHolder(itemView) {

    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_invite_join_group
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
        // A null bean throws at the !! above, and any bean other than an
        // InviteJoinGroupMessageBean throws on this cast.
        val inviteJoinGroupMessageBean = bean as InviteJoinGroupMessageBean
        val groupInformationMessage = inviteJoinGroupMessageBean.message
        // These three visibility calls run before the null check, so the views follow
        // isForwardMode even when the bean has no message.
        itemView.findViewById<TextView>(R.id.tvDesc).visibilty(isForwardMode.not())
        itemView.findViewById<View>(R.id.vLine).visibilty(isForwardMode.not())
        itemView.findViewById<CustomeCornerImageView>(R.id.ivIcon).visibilty(isForwardMode.not())
        groupInformationMessage?.run {

            if (isForwardMode) {
                // The forward-mode name comes from the bean's extra rather than the message, and
                // the transparent background overrides the own-message bubble.
                itemView.findViewById<TextView>(R.id.tvName).text = inviteJoinGroupMessageBean.extra
                msgArea.setBackgroundColor(Color.TRANSPARENT)
            } else {
                // The inviter comes from the bean's nickName and the group from the message.
                // Example: nickName A and groupName G give "A"邀请你加入群聊"G"，进入可查看详情。
                itemView.findViewById<TextView>(R.id.tvDesc).text =
                    "\"" + inviteJoinGroupMessageBean.nickName + "\"邀请你加入群聊\"" + groupName + "\"，进入可查看详情。"
               // The avatar is loaded only in this branch, where ivIcon is visible.
               GroupHeadUtil
                    .loadGroupHead(this.groupId, itemView.findViewById<CustomeCornerImageView>(R.id.ivIcon))
            }
        }
    }

}
