/*
 * On success, publishes Pair(true, data) to orderRefundDetailLV; the flag stays true even when
 * data is null.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.OrderRefund

class OrderRefundDetailSuccessHandler(
    private val viewModel : StoreViewModel
): Function1<BaseResult<OrderRefund>, Unit> {
    override fun invoke(it: BaseResult<OrderRefund>) {
        viewModel.orderRefundDetailLV.value = Pair(true, it.data)
    }

}
