/*
 * Binds each ZonePhotoMedia to a grid cell by loading item.img into ivImage with GlideEngine and
 * toggling the ivPlayer overlay from item.type.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.bean.ZonePhotoMedia

class ZonePhotoMediaAdapter(layoutId: Int) : BaseQuickAdapter<ZonePhotoMedia, BaseViewHolder>(layoutId) {

    override fun convert(holder: BaseViewHolder, item: ZonePhotoMedia) {
        GlideEngine.loadImage(holder.itemView.findViewById<CustomeCornerImageView>(R.id.ivImage), item.img)
        // setGone(…, true) hides the overlay, so it is hidden when type is 1 and shown for every
        // other type value.
        holder.setGone(R.id.ivPlayer, item.type == 1)
    }
}
