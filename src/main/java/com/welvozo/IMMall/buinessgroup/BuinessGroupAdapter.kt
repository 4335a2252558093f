/*
 * RecyclerView adapter for group posts, with an optional header view at position 0. Each post's
 * view type comes from its content, checked in this order: goods, then video, then image, else
 * text. Every type except the header inflates a shared base layout and nests its own layout inside
 * flContair. When a header is set, adapter positions are one more than list indices, so getItem,
 * getItemCount and removeItem all shift by one. showDelete and onActionListener are read when a
 * holder is created, so they should be set before rows are built.
 */
package com.welvozo.IMMall.buinessgroup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welvozo.IMMall.bean.BuinessGroupPost
import com.welvozo.IMMall.buinessgroup.viewholder.BaseViewHolder
import com.welvozo.IMMall.buinessgroup.viewholder.GoodViewHolder
import com.welvozo.IMMall.buinessgroup.viewholder.HeadViewHolder
import com.welvozo.IMMall.buinessgroup.viewholder.ImageViewHolder
import com.welvozo.IMMall.buinessgroup.viewholder.VideoViewHolder
import com.welvozo.lanma.R
import com.welvozo.IMMall.buinessgroup.callback.PostActionListener

class BuinessGroupAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    private var TYPE_NORMAL: Int = 0
    private val TYPE_IMAGE: Int = 1
    private val TYPE_VIDEO: Int = 2
    private val TYPE_HEAD: Int = 3
    private val TYPE_GOOD: Int = 4
    var showDelete: Boolean = false
    private var headView: View? = null
    private val mutableDatas: MutableList<BuinessGroupPost> = mutableListOf()
    var onActionListener: PostActionListener? = null
    /**
     * JvmName avoids a JVM signature clash with the setter generated for the onActionListener
     * property.
     */
    @JvmName("setOnActionListenerOf") fun setOnActionListener(listener: PostActionListener?) { onActionListener = listener }
    /**
     * Returns the backing list itself, so changes made through it do not notify the adapter.
     */
    val datas: MutableList<BuinessGroupPost>
        get() = mutableDatas

    fun addData(datas: List<BuinessGroupPost>) {
        mutableDatas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            TYPE_VIDEO -> {
                var view =
                    createItemView(parent, R.layout.item_buiness_group_base, R.layout.item_buiness_group_video)
                VideoViewHolder(view, showDelete, onActionListener)
            }
            TYPE_IMAGE -> {
                var view =
                    createItemView(parent, R.layout.item_buiness_group_base, R.layout.item_buiness_group_image)
                ImageViewHolder(view, showDelete, onActionListener)
            }
            TYPE_GOOD -> {
                var view =
                    createItemView(parent, R.layout.item_buiness_group_base, R.layout.item_buiness_group_good)
                GoodViewHolder(view, showDelete, onActionListener)
            }
            TYPE_HEAD -> {
                // Wraps the stored header view directly. This branch is reached only when headView
                // is set, since TYPE_HEAD is returned only in that case.
                HeadViewHolder(
                    headView!!
                )
            }
            else -> {
                var view =
                    createItemView(parent, R.layout.item_buiness_group_base, -1)
                BaseViewHolder(view, showDelete, onActionListener)
            }
        }
    }

    /**
     * Inflates baseId under parent without attaching it. When itemId is not -1, it inflates itemId
     * into the base's flContair; -1 gives the bare base layout used for text posts.
     */
    private fun createItemView(parent: ViewGroup, baseId: Int, itemId: Int): View {
        val inflater = LayoutInflater.from(parent.context)
        val baseRoot =
            inflater.inflate(baseId, parent, false)
        if (itemId != -1) {
            val contentRoot = baseRoot.findViewById<ViewGroup>(R.id.flContair)
            inflater.inflate(itemId, contentRoot, true)
        }

        return baseRoot
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getItem returns null for positions outside the list, and convert receives that null
        // unchanged.
        holder.convert(position, getItem(position))
    }

    override fun getItemCount(): Int {
        return if (headView != null) mutableDatas.size + 1 else mutableDatas.size
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0 && headView != null) {
            return TYPE_HEAD
        }
        val item = getItem(position)
        if (item != null) {
            // Order matters here: a post with goods info is a goods row even if it also has a
            // video or an image, and a video outranks an image.
            if (item.goodsSpuInfoForPostingVo != null) {
                //商品
                return TYPE_GOOD
            } else if (!item.videoUrl.isNullOrEmpty()) {
                return TYPE_VIDEO
            } else if (!item.imageUrl.isNullOrEmpty()) {
                //图片
                return TYPE_IMAGE
            } else {
                //文字
                return TYPE_NORMAL
            }
        }
        // Positions with no item fall back to the text type.
        return TYPE_NORMAL
    }

    fun getItem(position: Int): BuinessGroupPost? {
        // With a header, position 1 maps to index 0, and position 0 gives -1, which returns null.
        var newPosition = position
        if (headView != null) {
            newPosition--
        }
        if (newPosition < mutableDatas.size && newPosition >= 0) {
            return mutableDatas[newPosition]
        }
        return null
    }


    fun removeItem(post: BuinessGroupPost) {
        var index = mutableDatas.indexOf(post)
        if (index != -1) {
            mutableDatas.remove(post)
            // Turns the list index into an adapter position so the right row animates out; with a
            // header, index 2 becomes position 3.
            if (headView != null) {
                index++
            }
            notifyItemRemoved(index)
        }
    }

    fun setHeadView(headView: View) {
        this.headView = headView
        // A full refresh is needed because every position shifts by one when a header appears.
        notifyDataSetChanged()
    }
}
