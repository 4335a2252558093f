/*
 * Binds a picture post row: a nested RecyclerView shows the image URLs through one lazily made
 * ImageAdapter per holder, with one column for a single picture and three otherwise. Since holders
 * are reused, each bind resets the margin and decorations for the current column count, replaces
 * the adapter's list and rebinds the preview click.
 */
package com.welvozo.IMMall.friendgroup.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.util.GridItemDecoration
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.startPreview
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.FriendGroupAd
import com.welvozo.IMMall.bean.FriendGroupInfo
import com.welvozo.IMMall.friendgroup.listener.FriendGroupListener

class ImageViewHolder(itemView: View, friendGroupListener: FriendGroupListener?) :
    BaseViewHolder(itemView, friendGroupListener) {

    private val imageAdapter by lazy { ImageAdapter() }
    override fun convert(position: Int, data: FriendGroupInfo?, adData: FriendGroupAd?) {
        super.convert(position, data, adData)
        val context = itemView.context
        data?.apply {
            // Elvis binds tighter than the comparison, so a null list counts as 0: zero or one
            // picture gives 1 column, two or more give 3.
            val size = if (data.imageList?.size ?: 0 > 1) 3 else 1
            itemView.findViewById<RecyclerView>(ViewIds.rvImages)
                .layoutManager = GridLayoutManager(itemView.context,size)
            itemView.findViewById<RecyclerView>(ViewIds.rvImages).adapter = imageAdapter
            val layoutParams =
                itemView.findViewById<RecyclerView>(ViewIds.rvImages).layoutParams as ViewGroup.MarginLayoutParams
            // A single column is inset 80dp on the right; the grid uses the full width.
            layoutParams.rightMargin = if (size == 1) ScreenUtil.dip2px(80f) else 0
            itemView.findViewById<RecyclerView>(ViewIds.rvImages).layoutParams = layoutParams
            // Adds the spacing decoration once per RecyclerView; a single-column bind strips every
            // decoration so a reused holder shows no gaps.
            if (itemView.findViewById<RecyclerView>(ViewIds.rvImages).itemDecorationCount == 0 && size ==3) {
                itemView.findViewById<RecyclerView>(ViewIds.rvImages).addItemDecoration(GridItemDecoration(3, 10))
            } else if (size == 1) {
                while (itemView.findViewById<RecyclerView>(ViewIds.rvImages).itemDecorationCount > 0) {
                    itemView.findViewById<RecyclerView>(ViewIds.rvImages).removeItemDecorationAt(0)
                }
            }
            imageAdapter.setNewInstance(data.imageList?.toMutableList())
            imageAdapter.setOnItemClickListener { adapter, view, position ->
                if (context is Activity) {
                    startPreview(context, imageAdapter.data, position)
                }
            }
        }

    }

}
