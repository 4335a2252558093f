/*
 * Binds each recommended-business row with its name, introduction, an avatar loaded by Glide, and
 * a follow button whose label and background depend on isFollow. Button clicks are passed to the
 * owning fragment's followClickListener together with the item and its current adapter position.
 */
package com.welvozo.IMMall.find

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.IMMall.bean.RecommendBuiness
import com.welvozo.lanma.R

class BuinessGroupHeadTopAdapter(val fragment:BuinessGroupFragment) : BaseQuickAdapter<RecommendBuiness, BaseViewHolder>(R.layout.item_buiness_group_head) {
    override fun convert(holder: BaseViewHolder, item: RecommendBuiness) {
        holder.setText(R.id.tvBuinessName,item.name)
        holder.setText(R.id.tvIntroduce,item.introduce)
        if(item.isFollow){
            holder.setText(R.id.tvFollow,"已关注")
            holder.getView<TextView>(R.id.tvFollow).setBackgroundResource(R.drawable.view_gray_bg)
        }else{
            holder.setText(R.id.tvFollow,"关注")
            holder.getView<TextView>(R.id.tvFollow).setBackgroundResource(R.drawable.blue_follow_btn_bg)
        }
        // The avatar is loaded only when headImg is non-null, using its toString() value as the
        // source.
        item.headImg?.let {
            val head = holder.getView<ImageView>(R.id.ivBuiness)
            Glide.with(head).load(it.toString()).into(head)
        }
        holder.getView<TextView>(R.id.tvFollow).setOnClickListener {
                holder.adapterPosition.let { position ->
                    if(position!=-1){
                        fragment.followClickListener?.onFollowClick(item,position)
                    }
                }
        }
    }
}
