/*
 * Binds the group-send menu grid: position 0 shows the text view and hides the icon, while every
 * other position hides the text view and shows its Int item as a drawable resource.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R

class GroupSendAdapter(@LayoutRes layoutId: Int) : BaseQuickAdapter<Int, BaseViewHolder>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        // Visibility follows the adapter position rather than the item value, so the 0 item at
        // position 0 is never used as a drawable id.
        holder.itemView.findViewById<TextView>(R.id.tvContent).visibilty(holder.absoluteAdapterPosition == 0)
        holder.itemView.findViewById<ImageView>(R.id.ivContent).visibilty(holder.absoluteAdapterPosition != 0)
        if (holder.absoluteAdapterPosition != 0){
            holder.itemView.findViewById<ImageView>(R.id.ivContent).setImageResource(item)
        }

    }
}
