/*
 * Shows friend applications in a RecyclerView, split into entries added within the last three days
 * and older ones, each group under its own header row. setDatas sorts entries newest first by
 * addTime and records the current time in seconds, which every later age check uses, so recent
 * entries always come before old ones. getItemCount, getItemViewType and onBindViewHolder each
 * work out the header positions again from that sorted list, and binding maps an adapter position
 * back to a data index by subtracting the headers above it. Clicks are passed out through
 * onActionClickListener and onItemClickListener.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import android.util.Log
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.OnItemClickListener
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.bean.FriendApplicationBean

class NewFriendAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    private var TYPE_NORMAL = 0
    private val TYPE_HEAD_BEFORE = 1
    private val TYPE_HEAD_AFTER = 2
    private val datas: MutableList<FriendApplicationBean> = mutableListOf()
    /**
     * Three days in seconds: 24 * 3600 * 3 = 259200. An entry whose age is strictly greater than
     * this counts as expired and falls under the second header.
     */
    private val timeStep = 24 * 3600 * 3
    /**
     * Seconds since the epoch, taken at construction and refreshed only in setDatas, so ages are
     * measured against the time of the last data load rather than the moment of binding.
     */
    private var currentTimeMillis = System.currentTimeMillis() / 1000

    /**
     * Index in datas of the first entry older than timeStep, or -1. Because setDatas sorts newest
     * first, every entry from here on is also old, so this is where the second header goes.
     */
    private fun getAfterIndexInData(): Int {
        datas.forEachIndexed { index, friendApplicationBean ->
            if (currentTimeMillis - friendApplicationBean.addTime > timeStep) {
                return index
            }
        }
        return -1
    }
    /**
     * Collects every expired entry; this list is handed to onDeleteClick from the second header's
     * delete icon.
     */
    private fun getDeleteDatas():MutableList<FriendApplicationBean>{
        val result:MutableList<FriendApplicationBean> = mutableListOf()
        datas.forEach {
            if (currentTimeMillis - it.addTime > timeStep) {
               result.add(it)
            }
        }
        return  result
    }

    private fun hasAfter(): Boolean {
        datas.forEachIndexed { index, friendApplicationBean ->
            if (currentTimeMillis - friendApplicationBean.addTime > timeStep) {
                return true
            }
        }
        return false
    }

    /**
     * True when at least one entry is within three days; this decides whether a header sits at
     * position 0 and shifts every later position by one.
     */
    private fun hasBefore(): Boolean {
        datas.forEach {
            if (currentTimeMillis - it.addTime <= timeStep) {
                return true
            }
        }
        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            if (viewType == TYPE_NORMAL) R.layout.item_new_friend else R.layout.item_new_friend_head,
            parent,
            false
        )
        return BaseViewHolder(view)
    }
    /**
     * Removes by equality and refreshes the whole list, so header rows appear or vanish as the
     * groups change.
     */
    fun deleteItem(item:FriendApplicationBean){
        datas.remove(item)
        notifyDataSetChanged()
    }


    /**
     * Data rows plus one header per non-empty group, e.g. 3 recent and 2 old entries give 5 + 2 =
     * 7 rows; an empty list gives 0 with no headers.
     */
    override fun getItemCount(): Int {
        return if (datas.size > 0) {
            var count = datas.size
            if (hasBefore()) {
                count++
            }
            if (hasAfter()) {
                count++
            }
            count
        } else 0
    }

    /**
     * With 3 recent and 2 old entries, position 0 is the first header and afterIndex is 3, so the
     * second header is at 3 + 1 = 4; with no recent entries it would sit at afterIndex itself.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0 && hasBefore()) {
            return TYPE_HEAD_BEFORE
        }
        if (hasAfter()) {
            val afterIndex = getAfterIndexInData()
            if (afterIndex != -1) {
                if (position == if (hasBefore()) afterIndex + 1 else afterIndex) {
                    return TYPE_HEAD_AFTER
                }
            }
        }

        return TYPE_NORMAL
    }

    fun setDatas(newDatas: MutableList<FriendApplicationBean>) {
        // Captured before sorting so all age checks for this load share one reference time.
        currentTimeMillis = System.currentTimeMillis() / 1000
        // Sorts the caller's list in place, descending by addTime, which keeps recent entries
        // ahead of old ones as getAfterIndexInData requires.
        newDatas.sortWith { o1, o2 ->
            if (o1.addTime < o2.addTime) 1 else if (o1.addTime > o2.addTime) -1 else 0
        }
        datas.clear()
        datas.addAll(newDatas)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        if (itemViewType == TYPE_HEAD_BEFORE) {
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = "近三天"
            val view = holder.itemView.findViewById<ImageView>(R.id.ivDelete)
            visibilty(view, false)
        } else
            if (itemViewType == TYPE_HEAD_AFTER) {
                holder.itemView.findViewById<TextView>(R.id.tvTime).text = "三天前"
                val ivDelete = holder.itemView.findViewById<ImageView>(R.id.ivDelete)
                visibilty(ivDelete, true)
                // The expired entries are collected at tap time, not at bind time.
                ivDelete.setOnClickListener {
                    onActionClickListener?.onDeleteClick(getDeleteDatas())
                }
            } else if (itemViewType == TYPE_NORMAL) {
                // Turns the adapter position into a data index: minus one for the first header,
                // and minus one more if the row lies below the second header. In the 3 recent, 2
                // old example, position 5 gives 5 - 1 - 1 = 3, the first old entry.
                var realPostion = position
                if (hasBefore()) {
                    realPostion--
                }
                if (hasAfter()) {
                    val afterIndex = getAfterIndexInData()
                    if (afterIndex != -1) {
                        if (position > if (hasBefore()) afterIndex + 1 else afterIndex) {
                            realPostion--
                        }
                    }
                }
                val bean = datas[realPostion]
                Log.d("xxxx", "addSource===========>" + bean.addSource)
                holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.nickName
                // Only these four addSource values set tvDesc; any other value leaves it
                // unchanged.
                if (bean.addSource == "AddSource_Type_qrcode") {
                    holder.itemView.findViewById<TextView>(R.id.tvDesc).text = bean.addWording + "二维码添加"
                } else if (bean.addSource == "AddSource_Type_group") {
                    holder.itemView.findViewById<TextView>(R.id.tvDesc).text = bean.addWording + "群聊添加"
                } else if (bean.addSource == "AddSource_Type_phone") {
                    holder.itemView.findViewById<TextView>(R.id.tvDesc).text = bean.addWording + "手机号添加"
                } else if (bean.addSource == "AddSource_Type_account") {
                    holder.itemView.findViewById<TextView>(R.id.tvDesc).text = bean.addWording + "账号添加"
                }


                // Both buttons are first set hidden so a reused holder does not keep them from a
                // previous entry; tvIgone is shown again only in the accept branch below.
                val tvOpen = holder.itemView.findViewById<TextView>(R.id.tvOpen)
                visibilty(tvOpen, false)
                val tvIgone = holder.itemView.findViewById<TextView>(R.id.tvIgone)
                visibilty(tvIgone, false)
                GlideEngine.loadUserIcon(holder.itemView.findViewById<ShadeImageView>(R.id.ivHead), bean.faceUrl)
                val tvStatus = holder.itemView.findViewById<TextView>(R.id.tvStatus)
                // Only an unaccepted entry within three days shows the ignore button and the
                // accept styling; the others get the layout's plain grey text back.
                tvStatus.setTextColor(holder.itemView.context.getColor(R.color.color_999999))
                tvStatus.background = null
                // Accepted wins over age: an accepted entry reads as added even when old, while an
                // unaccepted one reads as expired past timeStep and as acceptable otherwise.
                tvStatus.text = if (bean.isAccept) {
                    "已添加"
                } else if (currentTimeMillis - bean.addTime > timeStep) {
                    "已过期"
                } else {
                    visibilty(tvIgone, true)
                    tvStatus.setTextColor(Color.WHITE)
                    tvStatus.setBackgroundResource(R.drawable.color_00c7ff_r12)
                    "接受"
                }

                val ivTag = holder.itemView.findViewById<ImageView>(R.id.ivTag)
                // The tag icon appears only for entries that are both accepted and older than
                // three days.
                visibilty(ivTag, bean.isAccept && currentTimeMillis - bean.addTime > timeStep)
                tvStatus.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Re-checks the accept condition so taps on added or expired labels do
                        // nothing. The position passed here is the adapter position including
                        // header rows, whereas the item click below passes the data index.
                        if (!bean.isAccept && currentTimeMillis - bean.addTime <= timeStep) {
                            onActionClickListener?.onAcceptClick(bean, position)
                        }

                    }
                })
                tvIgone.setOnClickListener {
                    onActionClickListener?.onIgoneClick(bean, position)
                }
                holder.itemView.setOnClickListener {
                    onItemClickListener?.onItemClick(realPostion, bean)
                }
            }
    }

    /**
     * Receives delete, accept and ignore actions; while null, those clicks are dropped.
     */
    var onActionClickListener: OnActionClickListener? = null

    var onItemClickListener: OnItemClickListener<FriendApplicationBean>? = null
    interface OnActionClickListener {
        fun onDeleteClick(beans: MutableList<FriendApplicationBean>)
        fun onAcceptClick(bean: FriendApplicationBean, position: Int)
        fun onIgoneClick(bean: FriendApplicationBean, position: Int)

    }
}
