/*
 * Binds each privacy label to a switch row and reports switch flips back to
 * AddFriendSettingActivity.oncheck with the row position.
 */
package com.welvozo.IMMall.me

import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.TagLayout
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R
import java.util.HashMap

class FriendSettingAdapter(private val activity: AddFriendSettingActivity) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_setting) {
    /**
     * Switch states keyed by row position. The activity fills keys 0 to 3, and a row with a
     * missing key shows as off.
     */
    val checkData = HashMap<Int, Boolean>()
    override fun convert(holder: BaseViewHolder, item: String) {
        // The divider is hidden on the first row only.
        holder.setGone(R.id.vLine, holder.absoluteAdapterPosition == 0)
        val tagLayout = holder.itemView.findViewById<TagLayout>(ViewIds.tagItem)
        tagLayout.setLeftText(item)
        tagLayout.setIsClick(false)
        tagLayout.setIsShowSwitch(
            item == "ID搜索" ||
                    item == "手机号" ||
                    item == "二维码" ||
                    item == "名片"
        )
        // The listener is cleared before isCheck is set, so restoring state during binding or
        // recycling does not call oncheck and send an update.
        tagLayout.setOnCheckedChangeListener(null)
        tagLayout.isCheck = checkData.get(holder.absoluteAdapterPosition) == true
        tagLayout.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                activity.oncheck(tagLayout.isCheck, holder.absoluteAdapterPosition)
            }

        })

    }
}
