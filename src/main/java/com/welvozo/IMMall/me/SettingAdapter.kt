/*
 * Renders each settings label as a TagLayout row and turns on a switch only for three labels. The
 * divider is hidden on the first row. Checked states come from the activity's userBean, so
 * notifyDataSetChanged after userBean changes refreshes them.
 */
package com.welvozo.IMMall.me

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.TagLayout
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class SettingAdapter(val activity: SettingActivity):BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_setting) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // Uses the holder's current position, so only the first row, index 0, loses its line.
        holder.setGone(R.id.vLine,holder.absoluteAdapterPosition==0)
        val tagItem = holder.itemView.findViewById<TagLayout>(ViewIds.tagItem)
        tagItem.setLeftText(item)
        tagItem.setIsClick(true)
        tagItem.setIsShowSwitch(item == "消息免打扰" || item == "是否允许直接进群" || item =="个性化开关")
        if (item=="消息免打扰"){
            // A null userBean yields null == 1, which is false, so the switch shows off.
            tagItem.setCheck(activity.userBean?.appMsgDisturb==1)
        }
        else if (item=="消息助手"){
            tagItem.setCheck(activity.userBean?.appMsgAssistant==1)
        }
        else
        tagItem.setCheck(false)
        // Both icon and right text are set on every bind, so a recycled row drops the "VIP3" text
        // it may carry.
        tagItem.setClickDrawableResouce( if (item =="查看我的名片"|| item =="添加我的等级限制") R.drawable.icon_setting_down else R.drawable.icon_tag_clickable)
        tagItem.setRightText(if (item =="查看我的名片"  || item =="添加我的等级限制") "VIP3" else "")
    }
}
