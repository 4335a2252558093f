/*
 * Adds an image list to image posts. A lazily built quick adapter shows the post's imageUrl in a
 * one-column grid, and a tap on an image opens a preview when the row's context is an Activity.
 */
package com.welvozo.IMMall.buinessgroup.viewholder

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.getUrlPicRation
import com.tencent.qcloud.tuicore.util.startPreview
import com.welvozo.IMMall.bean.BuinessGroupPost
import com.welvozo.lanma.R
import com.welvozo.IMMall.buinessgroup.callback.PostActionListener

class ImageViewHolder(itemView : View,showDelete : Boolean,listener: PostActionListener?) : BaseViewHolder(itemView,showDelete,listener) {

    /**
     * Built lazily, once per holder, and reused on every rebind, where setNewInstance swaps its
     * data.
     */
    private val imageAdapter by lazy {
        object : BaseQuickAdapter<String, com.chad.library.adapter.base.viewholder.BaseViewHolder>(R.layout.item_square_pic) {

            override fun convert(holder: com.chad.library.adapter.base.viewholder.BaseViewHolder, item: String) {
                val ivPic = holder.itemView.findViewById<ShadeImageView>(R.id.ivPic)
                val roothLayout = holder.itemView.findViewById<ConstraintLayout>(R.id.rootContair)
                GlideEngine.loadImage(ivPic, item)
                // The ivPic constraints are cloned from the root layout, the ratio is changed, and
                // then the constraints are applied back.
                ConstraintSet().apply {
                    clone(roothLayout)
                    // A lone image takes the ratio from getUrlPicRation(item), while two or more
                    // get a square 1:1. Because convert below passes a single url, the first
                    // branch is the one used.
                    setDimensionRatio(R.id.ivPic,if(itemCount == 1) getUrlPicRation(item) else "1:1")
                    applyTo(roothLayout)
                }

            }

        }
    }

    override fun convert(position: Int, post: BuinessGroupPost?) {
        super.convert(position, post)
        val context = itemView.context
        post?.apply {
            // If the layout has no rvImages view, the safe call skips the whole image setup.
            itemView.findViewById<RecyclerView>(R.id.rvImages)?.apply {
                layoutManager = GridLayoutManager(itemView.context, 1)
                adapter = imageAdapter
                imageAdapter.setNewInstance(mutableListOf(post.imageUrl))
                // This position is the tapped image's index in the adapter and hides the row
                // position from convert.
                imageAdapter.setOnItemClickListener { _, _, position ->
                    if (context is Activity){
                        context.startPreview(imageAdapter.data,position)
                    }
                }
            }
        }
    }
}
