/*
 * Lists the group's members other than the logged-in user and can narrow them to those whose
 * display name contains a search key. setDatas fills the base list and setSearchKey builds the
 * filtered list from it. getItemCount and onBindViewHolder both pick the list by whether the key
 * is non-empty, so they always read the same one. A row click passes that row's position and
 * member to the listener.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.OnItemClickListener
import com.tencent.qcloud.tuikit.tuigroup.R
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupMemberInfo

class ChooseGroupOwnerAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    var onItemClickListener: OnItemClickListener<GroupMemberInfo>? = null
    /**
     * JvmName gives this setter a JVM name that cannot clash with the setter generated for the
     * property.
     */
    @JvmName("setOnItemClickListenerOf") fun setOnItemClickListener(listener: OnItemClickListener<GroupMemberInfo>?) { onItemClickListener = listener }

    private val memberDatas = ArrayList<GroupMemberInfo>()
    /**
     * The contents here are read only while searchKey is non-empty, and they stay stale after the
     * key is cleared.
     */
    private val searchDatas by lazy { ArrayList<GroupMemberInfo>() }
    private var searchKey = ""

    override fun getItemCount(): Int {
        return if (searchKey.isNotEmpty()) searchDatas.size else memberDatas.size
    }

    fun setDatas(datas: List<GroupMemberInfo>) {
        memberDatas.clear()
        for (info in datas) {
            // This skips the current login user by account, so that user never appears in the
            // list.
            if (info.account != V2TIMManager.getInstance().loginUser) {
                memberDatas.add(info)
            }
        }

        notifyDataSetChanged()
    }

    fun setSearchKey(key: String) {
        searchKey = key
        if (searchKey.isNotEmpty()) {
            searchDatas.clear()
            for (info in memberDatas) {
                // The match is case-sensitive: key "an" matches "Daniel" but not "Anna". The list
                // is rebuilt only here, so it reflects memberDatas as of this call.
                if (info.showName.contains(searchKey)) searchDatas.add(info)
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, i: Int) {
        val datas = if (searchKey.isNotEmpty()) searchDatas else memberDatas
        val info = datas[i]
        GlideEngine.loadUserIcon(holder.itemView.findViewById<ShadeImageView>(R.id.ivHead), info.iconUrl)
        holder.itemView.findViewById<TextView>(R.id.tvName).text = info.showName

        holder.itemView.setOnClickListener {
            // Here i is the position in whichever list was shown when the row was bound.
            onItemClickListener?.onItemClick(i, info)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_new_group_member,
                parent,
                false
            )
        )
    }
}
