/*
 * Shows top-level areas as rows, each holding a nested list of its child areas. A row shows its
 * nested list and rotates its arrow only when its position equals openPosition, which the activity
 * changes on taps. Every bind builds a new child adapter for that row's children, and tapping a
 * child toggles its check. Selecting a child first clears every other selection in the whole tree,
 * so at most one child is selected at once.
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

class ChooseAreaAdapter(val activity: ChooseAreaActivity): BaseQuickAdapter<NewArea, BaseViewHolder>(R.layout.item_buiness_group_choose_city) {

    // Position of the expanded row, -1 when none is expanded
    var openPosition = -1

    /**
     * Resets isSelect on every child of every top-level area; rows with null children are skipped.
     */
    fun clearSelect() {
        data.forEach {
            it.children?.forEach {
                it.isSelect = false
            }
        }
    }

    override fun convert(
        helper: BaseViewHolder,
        item: NewArea) {
        helper.setText(R.id.tvName, item.label)
        // Compares against this holder's position, so rebinding a row after openPosition changes
        // is what opens or closes it.
        val isOpen = openPosition == helper.absoluteAdapterPosition
        visibilty(helper.itemView.findViewById<RecyclerView>(ViewIds.rvCity), isOpen)
        helper.itemView.findViewById<ImageView>(ViewIds.ivOpenTag).animate().rotation(if (isOpen) 90f else 0f)
        // A fresh adapter per bind, so the click listener below acts on this row's children only.
        val secondAdapter = object : BaseQuickAdapter<NewArea, BaseViewHolder>(R.layout.item_buiness_group_choose_city_child) {
            override fun convert(helper: BaseViewHolder, item: NewArea) {
                helper.setText(R.id.tvCityName, item.label)
                helper.itemView.findViewById<ImageView>(ViewIds.ivCheck).isSelected = item.isSelect
            }
        }
        helper.itemView.findViewById<RecyclerView>(ViewIds.rvCity).apply {
            layoutManager = LinearLayoutManager(
                activity,
                RecyclerView.VERTICAL,
                false
            )
            adapter = secondAdapter
        }
        // Tapping a checked child just unchecks it; tapping an unchecked one clears all selections
        // first, then checks it. The whole nested list is redrawn so the previous check in this
        // row disappears.
        secondAdapter.setOnItemClickListener { _, _, position ->
            val data = secondAdapter.getItem(position)
            val select = !data.isSelect
            if (select) {
                clearSelect()
            }
            data.isSelect = select
            secondAdapter.notifyDataSetChanged()
        }
        secondAdapter.setNewInstance(item.children?.toMutableList())
    }

}
