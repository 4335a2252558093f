/*
 * Lists plain strings as action rows in item_sheet2, with each string shown in tvAction. Tapping a
 * row passes its position and string to onItemClickListener. The listener is read at tap time, so
 * it can be set or swapped after the rows are bound.
 */
package com.tencent.qcloud.tuicore.component

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.OnItemClickListener

class Sheet2Adapter(val datas: List<String>) :
    RecyclerView.Adapter<BaseViewHolder>() {

    var onItemClickListener: OnItemClickListener<String>? = null
    /**
     * The JvmName avoids a JVM signature clash with the setter the var already generates.
     */
    @JvmName("setOnItemClickListenerOf") fun setOnItemClickListener(listener: OnItemClickListener<String>?) { onItemClickListener = listener }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvAction).text = datas[position]
        // The lambda captures this bind's position. It replaces any click listener left on the
        // recycled view by an earlier bind.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position, datas[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_sheet2, parent, false)
        )
    }
}
