/*
 * Binds each SBRechargeRecord to an item_sb_record row, showing its title, creation time, amount
 * and balanceAmount.
 */
package com.welvozo.IMMall.sb

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.bean.SBRechargeRecord
import com.welvozo.lanma.R

class SBRecordAdapter : BaseQuickAdapter<SBRechargeRecord, BaseViewHolder>(R.layout.item_sb_record) {

    override fun convert(holder: BaseViewHolder, item: SBRechargeRecord) {
        // Values are set as they stand, with no formatting.
        holder.setText(R.id.tvDesc, item.title)
            .setText(R.id.tvTime, item.createTime)
            .setText(R.id.tvMoney, item.amount)
            .setText(R.id.tvCurBalance, item.balanceAmount)
    }

}
