/*
 * Shows each area group as a row whose city list is visible only when its position equals
 * openPosition. It keeps a city's selection the same in the followed group (id -1, first when
 * present) and in the regular groups.
 */
package com.welvozo.IMMall.buinessgroup

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.NewArea
import com.welvozo.lanma.R

class ChooseCityAdapter(private val activity:ChooseCityActivity) :
    BaseQuickAdapter<NewArea, BaseViewHolder>(R.layout.item_buiness_group_choose_city) {

    /**
     * Position of the single open group, or -1 when none is open; ChooseCityActivity sets it.
     */
    var openPosition = -1

    override fun convert(holder: BaseViewHolder, item: NewArea) {
        holder.setText(R.id.tvName, item.label)
        var open = openPosition == holder.absoluteAdapterPosition
        holder.itemView.findViewById<RecyclerView>(ViewIds.rvCity).visibilty(open)
        holder.itemView.findViewById<ImageView>(ViewIds.ivOpenTag).animate().rotation(if(open) 90f else 0f)
        val rv = holder.itemView.findViewById<RecyclerView>(ViewIds.rvCity)
        rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // A new child adapter is built on each bind. Its list is a fresh copy, but it holds the
        // same NewArea objects as data, so flag changes reach the activity's save.
        val citySubAdapter = object:BaseQuickAdapter<NewArea, BaseViewHolder>(R.layout.item_buiness_group_choose_city_child) {

            override fun convert(holder: BaseViewHolder, item: NewArea) {
                holder.setText(R.id.tvCityName, item.label)
                val ivCheck = holder.itemView.findViewById<ImageView>(ViewIds.ivCheck)
                ivCheck.isSelected = item.isSelect
            }
        }
        holder.itemView.findViewById<RecyclerView>(ViewIds.rvCity).adapter = citySubAdapter
        citySubAdapter.setOnItemClickListener { adapter, view, position ->
            val newData = adapter.getItem(position) as NewArea
            var isSelect = !newData.isSelect
            // The followed group (id -1) mirrors the selection of the same city in the other groups
            if(item.id == -1L) {
                // break@search stops at the first regular group that holds that city id.
                search@ for (possionNxtArea in data) {
                    if(possionNxtArea.id != -1L) {
                        for (child in possionNxtArea.children ?: emptyList()) {
                            if (child.id == newData.id) {
                                child.isSelect = isSelect
                                break@search
                            }
                        }
                    }
                }
            }else {
                // A click in a regular group is copied only when data[0] is the followed group;
                // otherwise there is nothing to mirror.
                if(data[0].id == -1L) {
                    for (child in data[0].children ?: emptyList()) {
                        if (child.id == newData.id) {
                            child.isSelect = isSelect
                            break
                        }
                    }
                }
            }
            newData.isSelect = isSelect
            // Only this list is redrawn. The mirrored copy sits in another group, which is closed
            // because only one opens at a time, and it shows the new flag when next bound.
            citySubAdapter.notifyDataSetChanged()

        }
        citySubAdapter.setNewInstance(item.children?.toMutableList())
    }
}
