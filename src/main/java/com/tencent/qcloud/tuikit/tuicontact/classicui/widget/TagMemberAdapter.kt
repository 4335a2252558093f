/*
 * Lists tag members and adds two fixed control rows after them: an add button, then a reduce
 * button. getItemViewType picks each row's kind from its position relative to itemCount.
 * onCreateViewHolder inflates one layout for members and a shared layout for both buttons, and
 * onBindViewHolder fills each row and wires its click. A click reports a position along with the
 * member, or null for either button.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.bean.ToAccountInfo
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.OnItemClickListener
import com.tencent.qcloud.tuikit.tuicontact.R

class TagMemberAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    val datas: MutableList<ToAccountInfo> = ArrayList()
    var onItemClickListener: OnItemClickListener<ToAccountInfo?>? = null
    /**
     * JvmName gives this method a JVM name different from the property's generated setter, which
     * would otherwise have an identical signature.
     */
    @JvmName("setOnItemClickListenerOf") fun setOnItemClickListener(listener: OnItemClickListener<ToAccountInfo?>?) { onItemClickListener = listener }

    override fun getItemCount(): Int {
        // With 3 members this returns 5. Rows 0–2 are members, row 3 is add and row 4 is reduce.
        return datas.size + 2
    }

    // The last two rows are the "add" and "reduce" buttons.
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            itemCount - 2 -> TYPE_ADD
            itemCount - 1 -> TYPE_REDUCE
            else -> TYPE_NORMAL
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layout = if (viewType == TYPE_NORMAL) R.layout.item_tag_member else R.layout.item_tag_modify
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val item: ToAccountInfo?
        when (viewType) {
            TYPE_NORMAL -> {
                item = datas[position]
                GlideEngine.loadUserIcon(
                    holder.itemView.findViewById<ShadeImageView>(R.id.ivImage),
                    item?.tag_Profile_IM_Image
                )
                holder.itemView.findViewById<TextView>(R.id.tvName).text = item?.tag_Profile_IM_Nick
            }
            TYPE_ADD -> {
                item = null
                holder.itemView.findViewById<ImageView>(R.id.ivICon)
                    .setImageResource(com.tencent.qcloud.tuicore.R.drawable.icon_add_blue)
            }
            else -> {
                item = null
                holder.itemView.findViewById<ImageView>(R.id.ivICon)
                    .setImageResource(com.tencent.qcloud.tuicore.R.drawable.icon_reduce_blue)
            }
        }

        holder.itemView.setOnClickListener {
            val pos = when (viewType) {
                // Positions are computed when the row is clicked. A member reports its current
                // index in datas, and the buttons report datas.size and datas.size + 1. Both
                // buttons pass a null item, so the listener tells them apart by position.
                TYPE_NORMAL -> if (item != null) datas.indexOf(item) else 0
                TYPE_ADD -> datas.size
                else -> datas.size + 1
            }
            onItemClickListener?.onItemClick(pos, item)
        }
    }

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_ADD = 1
        const val TYPE_REDUCE = 2
    }
}
