/*
 * Shows a group's members in a RecyclerView as two headed sections, the owner and admin rows first
 * and then the ordinary members, with an optional name filter and a check mode for picking
 * members. The constructor sorts the passed list in place and counts the roles once. After that,
 * getItemCount, getItemViewType and onBindViewHolder map adapter positions onto members, or onto
 * the filtered searchDatas, through getLatAdminIndex, which places the second header. Picked
 * members collect in checkDatas, which the checkbox and the row click both update, and every row
 * click also goes to listener.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuikit.tuigroup.R
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupMemberInfo

class BobGroupMemberAdapter(
    val members: MutableList<GroupMemberInfo>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<BaseViewHolder>() {
    private val TYPE_HEAD = 1
    private var TYPE_NORMAL = 0
    /**
     * Members picked in check mode; they are added and removed by equality through contains and
     * remove, and nothing in this class ever clears the list.
     */
    val checkDatas: MutableList<GroupMemberInfo> by lazy { ArrayList<GroupMemberInfo>() }
    private var adaminCount = 0
    private var memberCount = 0
    private var isCheckMode = false
    private var searchKey = ""
    private val searchDatas by lazy { ArrayList<GroupMemberInfo>() }

    init {
        // Sorts the caller's own list in place with larger memberType values first, so rows of the
        // same role sit together; getLatAdminIndex assumes the ordinary members form one block
        // after the others.
        members.sortWith { t1, t2 ->
            t2.memberType - t1.memberType
        }
        val size = members.size
        for (data in members) {
            if (data.memberType == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN
                || data.memberType == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER
            ) {
                adaminCount++
            }
        }
        // Both counts come from the full list at construction, so the header labels keep these
        // numbers while a search filter is active.
        memberCount = size - adaminCount
    }

    // Position of the header shown above the ordinary members
    private fun getLatAdminIndex(): Int {
        // Counts through the shown list from 1 up to the first ordinary member. Position 0 is the
        // first header and k admins fill positions 1..k, so the first member's count of k+1 is the
        // second header's position: [admin, admin, member] returns 3. With no ordinary member it
        // returns itemCount - 1, which puts that header last.
        var i = 0
        if (searchKey.isNotEmpty()) {
            for (groupMemberInfo: GroupMemberInfo in searchDatas) {
                i++
                if (groupMemberInfo.memberType == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER) return i
            }
            return itemCount - 1
        }

        for (groupMemberInfo: GroupMemberInfo in members) {
            i++
            if (groupMemberInfo.memberType == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER) return i
        }
        return itemCount - 1
    }

    override fun getItemCount(): Int {
        // Adds two positions for the two section headers, so an empty list still shows both header
        // rows.
        return (if (searchKey.isNotEmpty()) searchDatas.size else members.size) + 2
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 || position == getLatAdminIndex()) {
            TYPE_HEAD
        } else TYPE_NORMAL
    }

    fun setIsCheck(isCheck: Boolean) {
        isCheckMode = isCheck
        // Rebinds every row with a non-null payload so checkbox visibility follows the new mode;
        // checkDatas keeps its entries.
        notifyItemRangeChanged(0, itemCount, 0)
    }

    fun setSearchKey(key: String) {
        searchKey = key
        if (key.isNotEmpty()) {
            searchDatas.clear()
            for (data in members) {
                // Case-sensitive substring match on showName; searchDatas keeps the sorted order
                // of members, which getLatAdminIndex relies on. An empty key only resets searchKey
                // and leaves the old searchDatas unused.
                if (data.showName.contains(key)) {
                    searchDatas.add(data)
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            // Example with two admins and three members, so the second header sits at 3: positions
            // 1 and 2 map to indices 0 and 1 (one header before them), and positions 4..6 map to
            // 2..4 (both headers before them).
            val index = if (position > getLatAdminIndex()) position - 2 else position - 1
            val data = if (searchKey.isNotEmpty()) searchDatas[index] else members[index]
            GlideEngine.loadUserIcon(
                holder.itemView.findViewById<ShadeImageView>(R.id.ivHead),
                data.iconUrl,
                ScreenUtil.dip2px(5f))
            val context = holder.itemView.context
            // The super role gets a tag in the highlight colour, with a self marker added when the
            // account is the logged-in user; any other row of that user gets only the self marker,
            // in grey.
            if (data.memberType == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER) {
                holder.itemView.findViewById<TextView>(R.id.tvMemberTag).text =
                    if (V2TIMManager.getInstance().loginUser == data.account) "(群主)(我)" else "(群主)"
                holder.itemView.findViewById<TextView>(R.id.tvMemberTag).setTextColor(ContextCompat.getColor(context,com.tencent.qcloud.tuicore.R.color.color_00c8ff))
            }else if (V2TIMManager.getInstance().loginUser == data.account) {
                holder.itemView.findViewById<TextView>(R.id.tvMemberTag).text = "(我)"
                holder.itemView.findViewById<TextView>(R.id.tvMemberTag).setTextColor(ContextCompat.getColor(context,com.tencent.qcloud.tuicore.R.color.color_666666))
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvMemberTag).text = ""
            }
            holder.itemView.findViewById<TextView>(R.id.tvName).text = data.showName
            // The checkbox shows only in check mode and only for ordinary members.
            holder.itemView.findViewById<CheckBox>(R.id.checkbox)
                .isVisible = isCheckMode && data.memberType == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER
            // Removes the old listener first, because this holder may have been recycled from
            // another member, and setting isChecked would fire that listener and add or remove the
            // wrong member.
            holder.itemView.findViewById<CheckBox>(R.id.checkbox)
                .setOnCheckedChangeListener(null)
            holder.itemView.findViewById<CheckBox>(R.id.checkbox)
                .isChecked = checkDatas.contains(data)
            holder.itemView.findViewById<CheckBox>(R.id.checkbox)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        checkDatas.add(data)
                    } else {
                        checkDatas.remove(data)
                    }
                }
            holder.itemView.setOnClickListener {
                // The row click toggles the selection on its own, even where the checkbox is
                // hidden, then rebinds this position to refresh the checkbox; the listener is
                // called in both modes.
                if (isCheckMode) {
                    if (checkDatas.contains(data)) {
                        checkDatas.remove(data)
                    } else {
                        checkDatas.add(data)
                    }
                    notifyItemChanged(position, 0)
                }
                listener.onItemClick(data)
            }

        } else {
            // Position 0 is the owner and admin header; the other header shows the ordinary member
            // count.
            holder.itemView.findViewById<TextView>(R.id.tvCount).text =
                if (position == 0) "群主、管理员($adaminCount)" else "普通成员(${memberCount}人)"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(
                if(viewType==TYPE_NORMAL) R.layout.item_new_group_member else R.layout.item_new_group_member_head
                ,parent,false)
        )
    }

    interface OnItemClickListener{
        fun onItemClick(data:GroupMemberInfo)
    }

}
