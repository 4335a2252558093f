/*
 * Binds each ContactItemBean to an item_black_customer row with avatar, nickname and a divider.
 */
package com.welvozo.IMMall.store

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean
import com.welvozo.lanma.R

class BlackCustomerListAdapter: BaseQuickAdapter<ContactItemBean, BaseViewHolder>(R.layout.item_black_customer){
    override fun convert(helper: BaseViewHolder, item: ContactItemBean) {
        // The divider is hidden only on the last row; with three items, position 2 has none.
        helper.setGone(R.id.vLine,helper.absoluteAdapterPosition==itemCount-1)
        GlideEngine.loadImage(helper.getView<ImageView>(R.id.ivHead), item.avatarUrl)
        // The name view is hidden when the nickname is null or empty.
        helper.setText(R.id.tvName,item.nickName).setGone(R.id.tvName,item.nickName.isNullOrEmpty())
    }
}
