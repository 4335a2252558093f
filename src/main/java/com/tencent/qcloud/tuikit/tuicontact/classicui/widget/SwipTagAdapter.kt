/*
 * Binds tag groups into swipeable rows and keeps at most one row open at a time: opening or
 * touching a row closes the previously opened one. In check mode swiping is turned off and a check
 * icon shows whether each group is selected, which is tracked in checkDatas and toggled by
 * changeCheckItem.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.bean.BobTagGroup
import com.tencent.qcloud.tuicore.util.swip.SwipeLayout
import com.tencent.qcloud.tuikit.tuicontact.R

/**
 * 侧滑标签适配器
 */
class SwipTagAdapter: BaseQuickAdapter<BobTagGroup, BaseViewHolder>(R.layout.item_group_tag), SwipeLayout.OnSwipeListener {

    /**
     * Set in onStartOpen and never cleared, so it may point to a row that is already closed.
     */
    private var lastOpenedSwipeLayout: SwipeLayout? = null
    val checkDatas by lazy(){ mutableListOf<BobTagGroup>() }
    private var checkModel = false
    fun getCheckModel(): Boolean {
        return checkModel
    }

    /**
     * Does not refresh the list; rows take the new mode the next time they are bound.
     */
    fun setCheckModel(checkModel: Boolean) {
        this.checkModel = checkModel
    }

    /**
     * Toggles membership and rebinds every row so the check icons update.
     */
    fun changeCheckItem(bobTagGroup: BobTagGroup){
        if (checkDatas.contains(bobTagGroup))
        checkDatas.remove(bobTagGroup)
        else checkDatas.add(bobTagGroup)
        notifyDataSetChanged()
    }
    override fun onClose(layout: SwipeLayout) {

    }

    override fun onOpen(layout: SwipeLayout) {

    }

    override fun onStartClose(layout: SwipeLayout) {

    }

    override fun onStartOpen(layout: SwipeLayout) {
        lastOpenedSwipeLayout?.close()
        lastOpenedSwipeLayout = layout
    }

    override fun touchDown(layout: SwipeLayout) {
        // A touch on another row closes the open one, while a touch on the open row itself leaves
        // it as is.
        if (lastOpenedSwipeLayout != null && lastOpenedSwipeLayout != layout) {
            lastOpenedSwipeLayout?.close()
        }
    }
    fun closeSwipe(anim:Boolean = true){
        lastOpenedSwipeLayout?.close(anim)
    }
    override fun convert(holder: BaseViewHolder, item: BobTagGroup) {
        // Joins the nicknames of the group's accounts with commas, e.g. three members give
        // "A,B,C"; a null account list yields an empty string.
        val buffer = StringBuffer()
        if (item.to_Account_Info != null) {
            for (info in item.to_Account_Info) {
                if (buffer.isNotEmpty()) {
                    buffer.append(",")
                }
                buffer.append(info.tag_Profile_IM_Nick)
            }
        }
        holder.itemView.findViewById<SwipeLayout>(R.id.swipLayout)
            .setOnSwipeListener(this)
        // Swiping is off in check mode, and ivCheck is hidden outside it.
        holder.itemView.findViewById<SwipeLayout>(R.id.swipLayout).setSwipeAble(!checkModel)
        holder.itemView.findViewById<ImageView>(R.id.ivCheck).isSelected = checkDatas.contains(item)
        holder.setText(R.id.tvName, item.groupName)
            .setText(R.id.tvMemberCount, "(" + item.friendNumber + ")")
            .setText(R.id.tvMemberNames, buffer.toString())
            .setGone(R.id.ivCheck,!checkModel)
    }


}
