/*
 * Feeds posts into a RecyclerView with an optional header view. Once set, the header takes adapter
 * position 0 and shifts every post down by one. Each post's content picks its view holder type,
 * and binding decides per row whether an entry of adDatas goes along with the post. refreshItem,
 * refreshNewItem and removeItem turn list indexes into adapter positions before notifying.
 */
package com.welvozo.IMMall.friendgroup

import com.welvozo.IMMall.friendgroup.listener.FriendGroupListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welvozo.IMMall.bean.FriendGroupAd
import com.welvozo.IMMall.bean.FriendGroupInfo
import com.welvozo.IMMall.friendgroup.viewholder.BaseViewHolder
import com.welvozo.IMMall.friendgroup.viewholder.GoodsViewHolder
import com.welvozo.IMMall.friendgroup.viewholder.HeadViewHolder
import com.welvozo.IMMall.friendgroup.viewholder.ImageViewHolder
import com.welvozo.IMMall.friendgroup.viewholder.VideoViewHolder
import com.welvozo.lanma.R

class FriendGroupAdapter(val datas: MutableList<FriendGroupInfo>) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * This value is handed to each view holder when it is created, so a listener set after rows
     * exist does not reach those rows.
     */
    var onActionClickListener: FriendGroupListener? = null
    /**
     * The JVM name differs because the var above already generates a setter with this signature.
     */
    @JvmName("setOnActionClickListenerOf") fun setOnActionClickListener(listener: FriendGroupListener?) { onActionClickListener = listener }

    private var TYPE_NORMAL: Int = 0
    private val TYPE_HEAD = 1
    private val TYPE_VIDEO = 2
    private val TYPE_IMAGE = 3
    private val TYPE_GOODS = 4

    private val adStep = 4

    private var headView: View? = null
    /**
     * Inflates the shared post frame, then inflates the content layout into its fContair
     * container.
     */
    private fun createItemView(group: ViewGroup, resId: Int, childResId: Int): View {
        val inflater = LayoutInflater.from(group.context)
        val view = inflater.inflate(resId, group, false)
        inflater.inflate(childResId, view.findViewById(R.id.fContair), true)
        return view
    }

    /**
     * Maps an adapter position to a post. With a header, position 0 gives null and position 3
     * gives datas[2]. Out-of-range positions also give null.
     */
    fun getItem(position: Int): FriendGroupInfo? {
        val index = if (headView != null) {
            position - 1
        } else {
            position
        }
        return if (index < datas.size && index >= 0) {
            datas[index]
        } else {
            null
        }
    }

    override fun getItemCount(): Int {
        return if (headView != null) {
            datas.size + 1
        } else {
            datas.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (headView != null && position == 0) {
            return TYPE_HEAD
        }
        // Checks run in the order video poster, images, goods value type, so a post with both a
        // poster and images becomes a video row.
        val item = getItem(position)

        if (item != null) {
            if (!item.videoPoster.isNullOrEmpty() && !item.videoPoster.isNullOrEmpty()) {
                return TYPE_VIDEO
            }
            if (!item.imageList.isNullOrEmpty()) {
                return TYPE_IMAGE
            }
            if (item.valueType == 1) {
                return TYPE_GOODS
            }
        }
        return TYPE_NORMAL
    }

    private var adDatas: List<FriendGroupAd>? = null

    fun refreshItem(info: FriendGroupInfo) {
        // Matches by equality and only notifies; refreshNewItem instead matches by id and replaces
        // the stored post.
        val index = datas.indexOf(info)
        if (index != -1) {
            notifyItemChanged(if (headView != null) {
                index + 1
            } else {
                index
            })
        }
    }

    fun refreshNewItem(info: FriendGroupInfo) {
        val index = datas.indexOfFirst { it.id == info.id }
        if (index != -1) {
            datas[index] = info
            notifyItemChanged(if (headView != null) {
                index + 1
            } else {
                index
            })
        }
    }

    fun removeItem(info: FriendGroupInfo) {
        val index = datas.indexOf(info)
        if (index != -1) {
            datas.remove(info)
            var position = if (headView != null) {
                index + 1
            } else {
                index
            }
            if (position <= itemCount) {
                notifyItemRemoved(position)
            }
        }
    }

    fun setHeadView(headView: View) {
        this.headView = headView
        // A full refresh, because every position shifts by one when the header appears.
        notifyDataSetChanged()
    }

    fun updateAds(newAdDatas: List<FriendGroupAd>) {
        adDatas = newAdDatas
        notifyDataSetChanged()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            TYPE_HEAD -> {
                // TYPE_HEAD is only returned while headView is set, which keeps this non-null.
                HeadViewHolder(headView!!)
            }
            TYPE_VIDEO -> {
                VideoViewHolder(createItemView(parent, R.layout.item_base_friend_group, R.layout.item_friend_group_video), onActionClickListener)
            }
            TYPE_GOODS -> {
                GoodsViewHolder(createItemView(parent, R.layout.item_base_friend_group, R.layout.item_friend_group_goods), onActionClickListener)
            }
            else -> {
                // Plain posts and image posts share the image layout.
                ImageViewHolder(createItemView(parent, R.layout.item_base_friend_group, R.layout.item_friend_group_image), onActionClickListener)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val curPosition = if (headView != null) {
            position - 1
        } else {
            position
        }
        // An ad goes after every adStep items and after the last item; short lists get the first ad on their last row
        var ad: FriendGroupAd? = null
        if (!adDatas.isNullOrEmpty()) {
            if (datas.size <= adStep && position == itemCount - 1) {
                ad = adDatas!![0]
            } else {
                // With adStep 4, more than four posts and no header, index 4 gets adDatas[0] and
                // index 8 gets adDatas[1]. Index 0 never gets one.
                if (curPosition % adStep == 0 && curPosition > 0) {
                    val adIndex = (curPosition / adStep) - 1
                    ad = if (adIndex < adDatas!!.size) {
                        adDatas!![adIndex]
                    } else {
                        null
                    }
                } else if (curPosition == datas.size - 1) {
                    val adIndex = (curPosition / adStep)
                    ad = if (adIndex < adDatas!!.size) {
                        adDatas!![adIndex]
                    } else {
                        null
                    }
                }
            }
        }
        holder.convert(position, getItem(position), ad)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // super runs the two-argument bind above first, then the payloads go to the holder for a
        // partial update.
        super.onBindViewHolder(holder, position, payloads)
        holder.convert(position, getItem(position), payloads)
    }
}
