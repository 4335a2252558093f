/*
 * Lists groups with a check mark driven by selectIds. The ids are kept apart from the rows, so
 * ticks survive a setList after a refresh.
 */
package com.welvozo.IMMall.buinessgroup

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupBean
import com.welvozo.lanma.R

class ChooseGroupAdapter :
    BaseQuickAdapter<BuinessGroupBean, BaseViewHolder>(R.layout.item_choose_group) {

    var selectIds = mutableListOf<Long>()

    override fun convert(holder: BaseViewHolder, item: BuinessGroupBean) {
        holder.setText(R.id.tvName, item.name)
        holder.itemView.findViewById<ImageView>(ViewIds.ivCheck).isSelected =
            selectIds.contains(item.id)
    }

    /**
     * Toggling keeps each id at most once. The whole list is redrawn because the tapped row's
     * position is not passed in.
     */
    fun checkChange(id: Long) {
        if (selectIds.contains(id)) {
            selectIds.remove(id)
        } else {
            selectIds.add(id)
        }
        notifyDataSetChanged()
    }

}
