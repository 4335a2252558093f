/*
 * Binds one join application: the text names the inviter and the invitee, and the confirm button's
 * label, text colour and background are each picked by whether status is 0.
 */
package com.welvozo.IMMall.buinessgroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import androidx.core.content.ContextCompat
import com.welvozo.IMMall.bean.ApplyJoinBuinessGroupInvite
import com.welvozo.lanma.R

class MemberApplyAdapter:BaseQuickAdapter<ApplyJoinBuinessGroupInvite, BaseViewHolder>(R.layout.item_buiness_groupmember_apply) {

    override fun convert(holder: BaseViewHolder, item: ApplyJoinBuinessGroupInvite) {
        val context = holder.itemView.context

        // Status 0 gets the confirm label; any other value shows the expired label.
        holder.setText(R.id.tvContent, "${item.getInviteShowName()} 邀请 ${item.showName()}进圈")
            .setText(R.id.tvApplySure, if (item.status == 0) "确认" else "已失效")
            .setTextColor(R.id.tvApplySure, ContextCompat.getColor(context,
                if (item.status == 0) R.color.color_00c8ff else R.color.color_999999))
            .setBackgroundResource(R.id.tvApplySure, if (item.status == 0) R.drawable.color_999999_r5 else R.drawable.color_00c8ff_r5)
    }

}
