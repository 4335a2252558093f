/*
 * Binds each CustomeFace to a row showing its content. The row's delete icon is hidden unless edit
 * mode is on.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.face

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.CustomeFace

class TextFaceAdapter(layoutId: Int) : BaseQuickAdapter<CustomeFace, BaseViewHolder>(layoutId) {
    private var editMode = false
    /**
     * Rebinds every row so all delete icons follow the new mode at once.
     */
    fun setMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CustomeFace) {
        holder.setText(R.id.tvContent, item.content).setGone(R.id.ivDelete, !editMode)
    }
}
