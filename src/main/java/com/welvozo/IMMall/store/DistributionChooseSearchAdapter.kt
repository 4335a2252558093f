/*
 * Binds String items to the distribution order item layout; convert leaves each row exactly as the
 * layout defines it.
 */
package com.welvozo.IMMall.store

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.lanma.R

class DistributionChooseSearchAdapter : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_distribution_choose_order) {

    override fun convert(holder: BaseViewHolder, item: String) {

    }

}
