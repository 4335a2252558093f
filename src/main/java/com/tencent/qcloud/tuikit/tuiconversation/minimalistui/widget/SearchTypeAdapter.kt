/*
 * Lays out the given labels as equal-width cells and reports each tap with its position and label.
 */
package com.tencent.qcloud.tuikit.tuiconversation.minimalistui.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuikit.tuiconversation.R

/** The grid of search categories on the chat-history search screen. */
class SearchTypeAdapter(private val items: Array<String>, private val spanCount: Int) :
    RecyclerView.Adapter<BaseViewHolder>() {
    private var listener: ((Int, String) -> Unit)? = null

    fun setOnItemClickListener(listener: (position: Int, item: String) -> Unit) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_type, parent, false)
        // Divides the parent's measured width evenly: 1080 px with spanCount 4 gives 270 px per
        // cell. While the parent is unmeasured (width 0), the layout's own width is kept.
        view.layoutParams.width = parent.measuredWidth.takeIf { it > 0 }?.div(spanCount) ?: view.layoutParams.width
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = items[position]
        // The position is read when the tap happens, so a row that has moved since it was bound
        // reports where it is now.
        holder.itemView.setOnClickListener { listener?.invoke(holder.bindingAdapterPosition, items[holder.bindingAdapterPosition]) }
    }

    override fun getItemCount(): Int = items.size
}
