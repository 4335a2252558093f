/*
 * A RecyclerView adapter for group members with two modes. In single mode a tapped row is passed
 * to onItemClickListener. In multi mode a tap toggles the member in checkData and redraws that
 * row's checkbox. When searchKey is not empty the rows come from searchData instead of datas, so
 * getItemCount and onBindViewHolder must apply the same rule.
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

class AtMemberAdapter: RecyclerView.Adapter<BaseViewHolder>() {

    var onItemClickListener: OnItemClickListener<GroupMemberInfo>? = null
    /**
     * The JvmName keeps this method from clashing with the JVM setter that Kotlin generates for
     * the property above, which has the same signature.
     */
    @JvmName("setOnItemClickListenerOf") fun setOnItemClickListener(listener: OnItemClickListener<GroupMemberInfo>?) { onItemClickListener = listener }
    val datas = mutableListOf<GroupMemberInfo>()
    var singleMode = true
    /**
     * Selections are stored as member objects rather than positions, so they survive a search.
     * contains and remove depend on GroupMemberInfo equality.
     */
    val checkData = mutableListOf<GroupMemberInfo>()
    val searchData = mutableListOf<GroupMemberInfo>()
    var searchKey = ""

    /**
     * Appends without removing duplicates. searchData is not rebuilt here, so new members appear
     * in an active search only after setKey runs again.
     */
    fun addAllData(datas:List<GroupMemberInfo>){
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (searchKey.isNotEmpty()) searchData.size else datas.size
    }

    /**
     * Rebuilds searchData from datas with a case-sensitive substring match: key "an" keeps "Dan"
     * but not "Anna". An empty key leaves searchData empty, and the count falls back to datas.
     */
    fun setKey(key:String){
        searchKey = key
        searchData.clear()
        if (searchKey.isNotEmpty()){
            datas.forEach {
                if (it.showName.contains(searchKey)){
                    searchData.add(it)
                }
            }
        }
        notifyDataSetChanged()
    }

    fun setMode(single:Boolean){
        singleMode = single
        notifyItemRangeChanged(0,datas.size,0)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val data = if (searchKey.isNotEmpty()) searchData[position] else datas[position]
        val ivHead = holder.itemView.findViewById<ShadeImageView>(R.id.ivHead)
        GlideEngine.loadUserIcon(ivHead, data.iconUrl)
        holder.itemView.findViewById<TextView>(R.id.tvName).text = data.showName

        val checkbox = holder.itemView.findViewById<CheckBox>(R.id.checkbox)
        visibilty(checkbox,!singleMode)
        checkbox.isChecked = checkData.contains(data)
        // The listener captures the position and member at bind time. In multi mode,
        // notifyItemChanged rebinds the row so the checkbox shows the new state.
        holder.itemView.setOnClickListener {
            if (singleMode){
                onItemClickListener?.onItemClick(position,data)
            }else{
                if (checkData.contains(data)){
                    checkData.remove(data)
                }else{
                    checkData.add(data)
                }
                notifyItemChanged(position)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_new_group_member, parent, false)
        return BaseViewHolder(root)
    }
}
