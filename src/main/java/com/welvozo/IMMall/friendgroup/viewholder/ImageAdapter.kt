/*
 * Grid adapter for a post's picture URLs: each bind sets the cell image's constraint dimension
 * ratio, then loads the URL into it.
 */
package com.welvozo.IMMall.friendgroup.viewholder

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.getUrlPicRation
import com.welvozo.lanma.R

class ImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_square_pic) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val ivPic = holder.itemView.findViewById<ShadeImageView>(R.id.ivPic)
        val rootContair = holder.itemView.findViewById<ConstraintLayout>(R.id.rootContair)
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootContair)
       // Only a lone picture takes its ratio from getUrlPicRation on its URL; with two or more,
       // say three, each cell is square at "1:1".
       val ratio =  if(itemCount == 1 ) item.getUrlPicRation() else "1:1"
        constraintSet.setDimensionRatio(R.id.ivPic,ratio)
        constraintSet.applyTo(rootContair)
        GlideEngine.loadImage(ivPic, item)
    }

}
