/*
 * Shows plain strings as item_sheet rows, with the text in tvAction and a vLine separator under
 * every row but the last. A tap hands the row's position and string to onItemClickListener, which
 * is read at tap time.
 */
package com.tencent.qcloud.tuicore.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.OnItemClickListener
import com.tencent.qcloud.tuicore.util.visibilty

class SheetAdapter(val datas: List<String>) :
    RecyclerView.Adapter<BaseViewHolder>() {

    var onItemClickListener: OnItemClickListener<String>? = null
    /**
     * The JvmName is required because the var's generated setter already has this JVM name and
     * parameter.
     */
    @JvmName("setOnItemClickListenerOf") fun setOnItemClickListener(listener: OnItemClickListener<String>?) { onItemClickListener = listener }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvAction).text = datas[position]
        // In a one-item list, position 0 is also the last, so the only row passes false.
        holder.itemView.findViewById<View>(R.id.vLine).visibilty(position != datas.size - 1)
        holder.itemView.setOnClickListener {
            // datas is indexed inside the lambda, so the string is read when the tap happens, at
            // the position captured during binding.
            onItemClickListener?.onItemClick(position, datas[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_sheet, parent, false)
        )
    }
}
