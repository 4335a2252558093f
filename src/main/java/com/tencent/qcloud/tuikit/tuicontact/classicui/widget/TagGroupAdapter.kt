/*
 * Shows friend groups in a RecyclerView, with an optional name filter and a check mode for picking
 * groups. setList fills the full list and setKey builds a filtered copy from it. getItemCount and
 * onBindViewHolder read the filtered copy whenever the search key is non-empty, and the full list
 * otherwise. Selections are kept in checkData, either toggled one item at a time or filled with
 * every group, and each bind reads them to set the check icon. Every change redraws all rows
 * through notifyDataSetChanged.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMFriendGroup
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.OnItemClickListener
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.R
import java.util.HashMap

/**
 * memberNames is looked up by group name to fill the member-names line. A group with no entry gets
 * null text there.
 */
class TagGroupAdapter(val memberNames: HashMap<String, String>) : RecyclerView.Adapter<BaseViewHolder>() {
    var checkMode: Boolean = false
    val data: MutableList<V2TIMFriendGroup> = ArrayList()
    val searchDatas: MutableList<V2TIMFriendGroup> = ArrayList()
    var searchKey: String? = null
    val checkData: MutableList<V2TIMFriendGroup> = ArrayList()
    var onItemClickListener: OnItemClickListener<V2TIMFriendGroup>? = null

    override fun getItemCount(): Int {
        return if (searchKey.isNullOrEmpty()) data.size else searchDatas.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_group_tag, parent, false)
        return BaseViewHolder(view)
    }

    fun setKey(key: String?) {
        searchKey = key
        searchDatas.clear()
        // Matching is a case-sensitive substring test on the group name, so key "fr" keeps
        // "friends" but not "Friends". A null or empty key leaves searchDatas empty, and the full
        // list is shown.
        if (!key.isNullOrEmpty()) {
            data.forEach {
                if (it.name.contains(key)) {
                    searchDatas.add(it)
                }
            }
        }
        notifyDataSetChanged()
    }

    fun setList(list: List<V2TIMFriendGroup>) {
        data.clear()
        data.addAll(list)
        // While a search is active, the filter is run again so that searchDatas reflects the new
        // list.
        if (searchKey.isNullOrEmpty()) {
            notifyDataSetChanged()
        } else {
            setKey(searchKey)
        }
    }

    fun checkAll(){
        checkData.clear()
        // Selects every group in data, including groups hidden by the current filter.
        checkData.addAll(data)
        notifyDataSetChanged()
    }

    fun checkChangeItem(item: V2TIMFriendGroup) {
        if (checkData.contains(item)) {
            checkData.remove(item)
        } else {
            checkData.add(item)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = if (searchKey.isNullOrEmpty()) data[position] else searchDatas[position]
        holder.itemView.setOnClickListener {
            // position indexes the list on screen. With a filter active it is a position in
            // searchDatas, not in data.
            onItemClickListener?.onItemClick(position, item)
        }
        holder.itemView.findViewById<ImageView>(R.id.ivCheck).visibilty(checkMode)
        holder.itemView.findViewById<TextView>(R.id.tvName).apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            // The name's left margin is 10dp in check mode and 15dp otherwise.
            params.leftMargin = ScreenUtil.dip2px(if (checkMode) 10f else 15f)
            this.layoutParams = params
        }
        val names = memberNames[item.name]
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tvMemberCount).text = "(" + item.friendCount + ")"
        holder.itemView.findViewById<TextView>(R.id.tvMemberNames).text = names
        holder.itemView.findViewById<ImageView>(R.id.ivCheck).isSelected = checkData.contains(item)
    }
}
