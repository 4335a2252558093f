/*
 * Lists face-group icons in a strip and marks one as selected. FaceFragment2 moves the mark from
 * its pager callback through select, and each tap reports the row's position and group to
 * onItemClickListener.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.face

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.OnItemClickListener
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceGroup

class FaceGroupAdapter(val datas: List<FaceGroup>) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Index of the highlighted row; it starts on the first group.
     */
    var selectPosition = 0

    /**
     * Only the old row and the new row are rebound. Selecting the current row again returns early,
     * so nothing is rebound.
     */
    fun select(position: Int) {
        if (position == selectPosition) {
            return
        }
        val lastPosition = selectPosition
        selectPosition = position
        notifyItemChanged(selectPosition, 0)
        notifyItemChanged(lastPosition, 0)
    }

    var onItemClickListener: OnItemClickListener<FaceGroup>? = null

    override fun getItemCount() = datas.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val faceGroup = datas[position]
        GlideEngine.loadImage(holder.itemView.findViewById<ImageView>(R.id.ivIcon), faceGroup.faceGroupIconUrl)
        // The position is captured at bind time, so the click reports the row as it was last
        // bound.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position, faceGroup)
        }
        // isSelected lets the item layout draw the highlighted state.
        holder.itemView.isSelected = selectPosition == position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_face_group, parent, false)
    )
}
