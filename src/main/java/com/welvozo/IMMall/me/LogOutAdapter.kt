/*
 * Binds each Triple to one item_logout_validate row. The first value sets the icon, the second the
 * name text and the third the description text.
 */
package com.welvozo.IMMall.me

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.lanma.R

/**
 * 注销 验证adapter
 */
class LogOutAdapter : BaseQuickAdapter<Triple<Int, String, String>, BaseViewHolder>(R.layout.item_logout_validate) {


    override fun convert(holder: BaseViewHolder, item: Triple<Int, String, String>) {
        holder
            .setImageResource(R.id.ivIcon, item.first)
            .setText(R.id.tvName, item.second)
            .setText(R.id.tvDesc, item.third)

    }
}
