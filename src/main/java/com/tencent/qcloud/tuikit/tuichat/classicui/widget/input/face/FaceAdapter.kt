/*
 * Binds ChatFace items into list rows: the constructor's type picks an image-style or text-style
 * row layout, and convert fills each row by that same type.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.face

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.component.face.ChatFace
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceManager
import com.tencent.qcloud.tuikit.tuichat.component.face.Type

class FaceAdapter(
    val type: Type = Type.TYPE_IMAGE
) : BaseQuickAdapter<ChatFace, BaseViewHolder>(if (type == Type.TYPE_IMAGE || type == Type.TYPE_EMOJI) R.layout.item_image_face_display else R.layout.item_text_face_display) {

    private var editMode = false

    /**
     * Changing the mode redraws every bound row, since the delete icon's visibility is decided
     * only inside convert.
     */
    fun setMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: ChatFace) {
        if (type == Type.TYPE_EMOJI) {
            FaceManager.loadFace(item, holder.itemView.findViewById<ImageView>(R.id.ivFace))
        } else if (type == Type.TYPE_TEXT) {
            // Text rows show the face key as their label, and the delete icon is gone unless edit
            // mode is on.
            holder.setText(R.id.tvContent, item.faceKey).setGone(R.id.ivDelete, !editMode)
        }
    }

}
