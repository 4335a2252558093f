/*
 * Binds each string in its list to the tvName text of one item_choose_vip row, and does nothing
 * else.
 */
package com.welvozo.IMMall.me

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.lanma.R

class ChooseVipAdapter: BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_choose_vip) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvName,item)
    }
}
