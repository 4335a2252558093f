/*
 * Binds group rows for the group list page and keeps a multi-select set. singleMode decides
 * whether check boxes appear, and selectDatas holds the chosen beans that convert reads to mark
 * each box. The activity changes the mode with setMode and the selection with selectItem and
 * selectAll, and each of these triggers a rebind.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.bean.MyGroupBean
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.util.GroupHeadUtil
import com.tencent.qcloud.tuikit.tuicontact.R

class MyGroupAdapter(
    private val activity: MyGroupActivity,
    layoutId: Int
) : BaseQuickAdapter<MyGroupBean, BaseViewHolder>(layoutId) {

    /**
     * true means taps open the chat and check boxes are hidden. false is multi-select.
     */
    var singleMode = true
    /**
     * Holds bean references, so contains and remove follow MyGroupBean equality. Changing the mode
     * does not clear it.
     */
    var selectDatas = mutableListOf<MyGroupBean>()
        get() {
            return field
        }

    override fun convert(holder: BaseViewHolder, item: MyGroupBean) {
        // 群名称
        holder.setText(R.id.tvName, if (!item.userGroupRemark.isNullOrEmpty()) item.userGroupRemark else item.name)
        val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
        // A maxMemberNum of 2000 marks a super group, which gets a red name and an end-side tag
        // icon. For example, 2000 gives red plus the tag, while 500 gives the dark color and no
        // icon.
        tvName.setTextColor(
            // 超级群的名称显示为红色
            ContextCompat.getColor(
                activity,
                if (item.maxMemberNum == 2000) com.tencent.qcloud.tuicore.R.color.color_FA3333 else com.tencent.qcloud.tuicore.R.color.color_333333
            )
        )

        // 群头像
        val gidIV = holder.itemView.findViewById<ShadeImageView>(R.id.ivHead)
        GroupHeadUtil.loadGroupHead(item.groupId, gidIV) // 加载群头像

        // 多选模式下显示的选择框
        holder.setGone(R.id.ivCheck, singleMode)
        val ivCheck = holder.itemView.findViewById<ImageView>(R.id.ivCheck)
        // The box is selected exactly when this bean is in selectDatas.
        ivCheck.isSelected = selectDatas.contains(item)

        // 大群标签，超级群才有
        tvName.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (item.maxMemberNum == 2000) com.tencent.qcloud.tuicore.R.drawable.icon_super_group_tag else 0,
            0
        )
    }

    fun selectAll(isSelectAll: Boolean) {
        // Clearing first means select-all never adds duplicates, and passing false leaves the set
        // empty.
        selectDatas.clear()
        if (isSelectAll) {
            selectDatas.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun selectItem(index: Int) {
        val select = data[index]
        // Toggles membership and redraws only that row.
        if (selectDatas.contains(select)) {
            selectDatas.remove(select)
        } else {
            selectDatas.add(select)
        }
        notifyItemChanged(index)
    }

    fun setMode(single: Boolean) {
        singleMode = single
        // A full rebind so every row shows or hides its check box.
        notifyDataSetChanged()
    }
}
