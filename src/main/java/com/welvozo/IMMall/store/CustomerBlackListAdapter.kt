/*
 * Binds each ShopCustomer's showName to a row and hides the divider on the last row.
 */
package com.welvozo.IMMall.store

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.IMMall.bean.ShopCustomer
import com.welvozo.lanma.R

class CustomerBlackListAdapter :
    BaseQuickAdapter<ShopCustomer, BaseViewHolder>(R.layout.item_customer_black_list) {
    override fun convert(helper: BaseViewHolder, item: ShopCustomer) {
        helper.setGone(R.id.vLine, helper.absoluteAdapterPosition == itemCount - 1)
        helper.setText(R.id.tvName, item.showName())
    }
}
