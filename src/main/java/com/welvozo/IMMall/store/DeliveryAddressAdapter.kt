/*
 * Adapter that inflates the delivery-address item layout for each string in its list, built on the
 * quick-adapter base class.
 */
package com.welvozo.IMMall.store

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.lanma.R

class DeliveryAddressAdapter:BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_choose_delivery_address) {
    override fun convert(holder: BaseViewHolder, item: String) {
    }
}
