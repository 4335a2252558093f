/*
 * Binds each option Triple to a row: a drawable resource id for the icon, then a title and a
 * description text.
 */
package com.welvozo.IMMall.me

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.lanma.R

class ForgetPwdChooseValidateAdapter :
    BaseQuickAdapter<Triple<Int, String, String>, BaseViewHolder>(R.layout.item_forget_pwd) {

    override fun convert(holder: BaseViewHolder, item: Triple<Int, String, String>) {
        holder.setImageResource(R.id.ivIcon, item.first)
            .setText(R.id.tvName, item.second)
            .setText(R.id.tvDesc, item.third)
    }

}
