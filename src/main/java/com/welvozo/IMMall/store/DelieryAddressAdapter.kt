/*
 * Binds delivery addresses to rows, marking both the default address and the one picked through
 * setSelectAddress, matched by id.
 */
package com.welvozo.IMMall.store

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.Address
import com.welvozo.lanma.R

class DelieryAddressAdapter : BaseQuickAdapter<Address, BaseViewHolder>(R.layout.item_delivery_address) {

    private var selectAddress: Address? = null

    /**
     * Only stores the choice: rows change the next time they are rebound, and null leaves no row
     * selected.
     */
    fun setSelectAddress(address: Address?) {
        selectAddress = address
    }

    override fun convert(holder: BaseViewHolder, item: Address) {
        val isSelect = selectAddress != null && item.id == selectAddress!!.id
        holder.itemView.findViewById<ImageView>(ViewIds.ivCheck).isSelected = item.isDefault
        holder.itemView.findViewById<ImageView>(ViewIds.ivSelect).visibilty(isSelect)
        holder.itemView.findViewById<TextView>(ViewIds.tvDefalut).visibilty(item.isDefault)
        holder.setText(R.id.tvName,item.name)
            .setText(R.id.tvPhone,item.phone)
            .setText(R.id.tvAddress,item.address)
            .setGone(R.id.tvUse,isSelect)
    }
}
