package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PayInfo

/**
 * Success handler: posts (true, orderNo, response data) to payOrderLV, and the data may be null.
 */
class PayOrderSuccess(private val viewModel: MeViewModel, private val orderNo: String) :
    (BaseResult<PayInfo>) -> Unit {
    override fun invoke(it: BaseResult<PayInfo>) {
        viewModel.payOrderLV.value = Triple(true, orderNo, it.data)
    }
}
