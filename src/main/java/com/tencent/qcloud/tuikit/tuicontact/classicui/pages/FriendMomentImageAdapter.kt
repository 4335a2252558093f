/*
 * Fills each cell of the friend-moments image grid: convert loads the item's image URL into the
 * ivImage view of the given item layout through GlideEngine, and a null URL is passed on as is.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine

class FriendMomentImageAdapter(layoutResId: Int) : BaseQuickAdapter<String?, BaseViewHolder>(
    layoutResId
) {
    override fun convert(holder: BaseViewHolder, item: String?) {
        GlideEngine.loadImage(holder.itemView.findViewById<ImageView>(R.id.ivImage), item)
    }
}
