/*
 * Lists group members for picking, optionally filtered by name, and collects the picks in
 * checkDatas. Rows come from datas, which addMembers grows, or from searchDatas while a search key
 * is set. Each row click toggles that member in checkDatas, refreshes the row and reports the
 * click to onItemClickListener.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.OnItemClickListener
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuigroup.R
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupMemberInfo

class ChooseGroupMemberAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    var onItemClickListener: OnItemClickListener<GroupMemberInfo>? = null
    /**
     * JvmName keeps this explicit setter from clashing on the JVM with the setter generated for
     * the onItemClickListener property.
     */
    @JvmName("setOnItemClickListenerOf") fun setOnItemClickListener(listener: OnItemClickListener<GroupMemberInfo>?) { onItemClickListener = listener }
    val datas: MutableList<GroupMemberInfo> = ArrayList<GroupMemberInfo>()
    val checkDatas: MutableList<GroupMemberInfo> by lazy { ArrayList<GroupMemberInfo>() }
    val memberDateSorter: MutableList<GroupMemberInfo> by lazy { ArrayList<GroupMemberInfo>() }
    private var searchKey = ""
    private val searchDatas by lazy { ArrayList<GroupMemberInfo>() }
    var isSingle = false
    /**
     * Renamed on the JVM because it would clash with the setSingle setter that the isSingle
     * property generates.
     */
    @JvmName("setSingleOf") fun setSingle(single: Boolean) { isSingle = single }


    fun addMembers(datas: List<GroupMemberInfo>) {
        this.datas.addAll(datas)
        // Notifies only the appended range: with 10 rows and 5 added, the size becomes 15 and the
        // insert starts at 15 - 5 = 10.
        notifyItemRangeInserted(this.datas.size - datas.size, datas.size)
    }

    override fun getItemCount(): Int {
        return if (searchKey.isNotEmpty()) searchDatas.size else datas.size
    }

    fun setSearchKey(key: String) {
        searchKey = key
        if (key.isNotEmpty()) {
            searchDatas.clear()
            for (data in datas) {
                // Case-sensitive substring match; an empty key leaves searchDatas as it is but
                // unused.
                if (data.showName.contains(key)) {
                    searchDatas.add(data)
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The position indexes whichever list getItemCount was sized from.
        val data = if (searchKey.isNotEmpty()) searchDatas[position] else datas[position]
        GlideEngine.loadUserIcon(holder.itemView.findViewById<ShadeImageView>(R.id.ivHead), data.iconUrl)
        holder.itemView.findViewById<TextView>(R.id.tvName).text = data.showName
        holder.itemView.findViewById<CheckBox>(R.id.checkbox)
            .visibilty(!isSingle)
        holder.itemView.findViewById<CheckBox>(R.id.checkbox)
            .isChecked = checkDatas.contains(data)
        // Toggles membership by equality, rebinds this row with a payload to refresh its checkbox,
        // then passes the listener the position in the list being shown, filtered or not.
        holder.itemView.setOnClickListener {
            if (checkDatas.contains(data)) {
                checkDatas.remove(data)
            } else {
                checkDatas.add(data)
            }
            notifyItemChanged(position, 0)
            onItemClickListener?.onItemClick(position, data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_choose_group_member, parent, false)
        )
    }

}
