/*
 * Binds one member row: owner markers appear only on the owner's row, the VIP badge only for a
 * level above zero, and the more button on every row except the owner's, with the avatar loaded
 * through GlideEngine.
 */
package com.welvozo.IMMall.buinessgroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupMember
import com.welvozo.lanma.R

class GroupMemberAdapter(private val activity: GroupMemberActivity):
    BaseQuickAdapter<BuinessGroupMember, BaseViewHolder>(R.layout.item_buiness_group_member) {

    override fun convert(holder: BaseViewHolder, item: BuinessGroupMember) {
        holder.setGone(R.id.groupOwner, !item.isOwner)
            .setGone(R.id.tvOwnerTag, !item.isOwner)
            .setText(R.id.tvName, item.showName())
            .setGone(R.id.tvVip, item.vipLevel <= 0)
            .setText(R.id.tvVip, item.vipLevel.toString())
            .setGone(R.id.ivMore, item.isOwner)

        if (item.isOwner){
            // The count is read from the activity when this row is bound, so it changes only when
            // the owner row is bound again.
            holder.setText(R.id.tvTitle, "群主、管理员（${activity.getAdminCount()}人）")
        }

        GlideEngine.loadUserIcon(holder.itemView.findViewById<ShadeImageView>(ViewIds.ivHead),
                item.headImage)

    }
}
