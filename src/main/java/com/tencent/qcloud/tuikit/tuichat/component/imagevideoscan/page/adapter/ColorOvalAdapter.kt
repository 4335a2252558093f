/*
 * Shows a list of color ints as oval swatches in a RecyclerView and keeps one selected index. Each
 * bind draws the color as a 25dp oval bitmap and sizes the image 20dp when its position equals
 * selectPosition, otherwise 15dp. A click stores the new index, rebinds every row so the old
 * selection shrinks back, and then reports the position and color to the listener.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.page.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.OnItemClickListener
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.createOvalBitmap
import com.tencent.qcloud.tuikit.tuichat.R

class ColorOvalAdapter(val colors: List<Int>) : RecyclerView.Adapter<BaseViewHolder>() {
    var onItemClickListener: OnItemClickListener<Int>? = null
    /**
     * The JvmName keeps this setter from clashing with the setOnItemClickListener the property
     * already generates.
     */
    @JvmName("setOnItemClickListenerOf") fun setOnItemClickListener(listener: OnItemClickListener<Int>?) { onItemClickListener = listener }
    /**
     * Index of the highlighted swatch, starting at the first color; changing it outside a click
     * needs its own change notification.
     */
    var selectPosition = 0

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val color = colors[position]
        holder.itemView.findViewById<ImageView>(R.id.ivColor).setImageBitmap(createOvalBitmap(color, ScreenUtil.dip2px(25f)))
        val selected = position == selectPosition
        val lp = (holder.itemView.findViewById<ImageView>(R.id.ivColor).layoutParams as ViewGroup.MarginLayoutParams)
        lp.width = ScreenUtil.dip2px(if (selected) 20f else 15f)
        lp.height = ScreenUtil.dip2px(if (selected) 20f else 15f)
        holder.itemView.findViewById<ImageView>(R.id.ivColor).layoutParams = lp
        holder.itemView.findViewById<ImageView>(R.id.ivColor).isSelected = selected
        holder.itemView.setOnClickListener {
            selectPosition = position
            // Covers the whole range, not just the clicked row, so the previously selected swatch
            // is redrawn at 15dp.
            notifyItemRangeChanged(0, colors.size, 0)
            onItemClickListener?.onItemClick(position, color)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_color_oval, parent, false))
    }
}
