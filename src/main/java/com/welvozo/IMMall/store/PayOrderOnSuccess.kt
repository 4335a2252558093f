/*
 * Success callback for paying an order: posts (true, orderNo, data) to payOrderLV, where data is
 * the PayInfo carried in the response body.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PayInfo

internal class PayOrderOnSuccess constructor(
    private val viewModel: StoreViewModel,
    private val orderNo: String
) : Function1<BaseResult<PayInfo>, Unit> {
    override fun invoke(it: BaseResult<PayInfo>) {
        viewModel.payOrderLV.value = Triple(true, orderNo, it.data)
    }
}
