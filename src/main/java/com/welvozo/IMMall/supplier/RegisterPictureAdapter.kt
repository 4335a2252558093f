/*
 * Shows each supplier picture row's name and either its loaded image or an empty image, and
 * gathers the chosen image paths from all rows for submission.
 */
package com.welvozo.IMMall.supplier

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.SupplierPicture
import com.welvozo.lanma.R

/**
 * @说明：供应商注册
 */
class RegisterPictureAdapter : BaseQuickAdapter<SupplierPicture, BaseViewHolder>(R.layout.item_register_supplier_picture) {

    /**
     * Builds a new list on each read, keeping only rows whose picPath is non-null and non-empty,
     * so its size is the number of rows that have an image.
     */
    val picPaths: MutableList<String>
        get() {
            val picPaths = mutableListOf<String>()
            data.forEach {
                if (!it.picPath.isNullOrEmpty()) picPaths.add(it.picPath!!)
            }
            return picPaths
        }

    override fun convert(holder: BaseViewHolder, item: SupplierPicture) {
        holder.setText(R.id.tvName, item.name)
        // Clearing the bitmap stops a recycled row from showing the image of the row it was last
        // bound to.
        if (item.picPath.isNullOrEmpty()) {
            holder.itemView.findViewById<CustomeCornerImageView>(ViewIds.ivPic).setImageBitmap(null)
        } else {
            GlideEngine.loadImage(
                holder.itemView.findViewById<CustomeCornerImageView>(ViewIds.ivPic),
                item.picPath
            )
        }
    }
}
