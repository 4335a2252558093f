/*
 * Shows custom image faces in a grid. Outside edit mode, position 0 is an add tile and every face
 * is shifted one place; in edit mode the tile is gone and a tap toggles the face in checkDatas
 * instead of reporting it. setList replaces the faces and addData appends to them. checkDatas is
 * matched by equality through contains, and neither setList nor setEdit clears it.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.face

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.CustomeFace

class ImageFaceAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    val datas: MutableList<CustomeFace> = ArrayList()
    val checkDatas: MutableList<CustomeFace> = ArrayList()

    /**
     * View types: the add tile uses TYPE_ADD and every face uses TYPE_NORMAL.
     */
    private val TYPE_ADD = 1
    private var TYPE_NORMAL = 0

    private var isEdit = false

    var onFaceActionListener: OnFaceActionListener? = null
    /**
     * JvmName keeps these explicit accessors from clashing on the JVM with the ones Kotlin
     * generates for the properties.
     */
    @JvmName("setOnFaceActionListenerOf") fun setOnFaceActionListener(listener: OnFaceActionListener?) { onFaceActionListener = listener }
    @JvmName("checkDatasOf") fun getCheckDatas() = checkDatas

    /**
     * 增加更多面板数据
     * @param newDatas MutableList<CustomeFace>
     */
    fun addData(newDatas: List<CustomeFace>) {
        if (newDatas.isNotEmpty()) {
            this.datas.addAll(newDatas)
            // The insert starts after the old faces, plus one for the add tile outside edit mode.
            // With 3 faces, adding 2 while not editing gives 5 - 2 + 1 = 4, so positions 4 and 5
            // are inserted in a 6-item list.
            notifyItemRangeInserted(this.datas.size - newDatas.size + (if (isEdit) 0 else 1), newDatas.size)
        }
    }

    /**
     * The extra item is the add tile, shown only outside edit mode.
     */
    override fun getItemCount() = if (isEdit) datas.size else datas.size + 1

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && !isEdit) {
            TYPE_ADD
        } else {
            TYPE_NORMAL
        }
    }

    /**
     * 是否开启删除
     * @param isEdit Boolean
     */
    fun setEdit(isEdit: Boolean) {
        // Every row changes type or position when the mode flips, so the whole list is rebound.
        this.isEdit = isEdit
        notifyDataSetChanged()
    }

    /**
     * 设置面板数据
     * @param list MutableList<CustomeFace>?
     */
    fun setList(list: List<CustomeFace>?) {
        this.datas.clear()
        if (!list.isNullOrEmpty()) {
            this.datas.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val itemType = getItemViewType(position)
        if (itemType == TYPE_ADD) {
            holder.itemView.setOnClickListener {
                onFaceActionListener?.onAddClick()
            }
        } else if (itemType == TYPE_NORMAL) {
            // Adapter position maps to a data index, with one subtracted when the add tile
            // occupies position 0.
            val data = if (isEdit) datas[position] else datas[position - 1]
            // The check mark appears only in edit mode.
            holder.setGone(R.id.ivCheck, !isEdit)
            holder.itemView.findViewById<ImageView>(R.id.ivCheck).isSelected = checkDatas.contains(data)
            GlideEngine.loadImage(holder.itemView.findViewById<CustomeCornerImageView>(R.id.ivImage), data.content)
            holder.itemView.setOnClickListener {
                if (isEdit) {
                    if (checkDatas.contains(data)) {
                        checkDatas.remove(data)
                    } else {
                        checkDatas.add(data)
                    }
                    // Only the tapped row is rebound, to redraw its check mark.
                    notifyItemChanged(position)
                } else {
                    onFaceActionListener?.onItemClick(data)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder(
        LayoutInflater.from(parent.context).inflate(
            if (viewType == TYPE_ADD) R.layout.item_add_image_face else R.layout.item_image_face, parent, false
        )
    )
}
