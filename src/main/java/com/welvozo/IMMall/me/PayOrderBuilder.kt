/*
 * Builds the coin-order payment call by sending orderNo and paymentType to payCoinOrder. Both
 * handlers get the view model and orderNo, so the result in payOrderLV names the order it belongs
 * to.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PayInfo
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class PayOrderBuilder(
    private val orderNo: String,
    private val paymentType: Int,
    private val viewModel: MeViewModel
): (RetrofitDSL<BaseResult<PayInfo>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<PayInfo>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java)
                .payCoinOrder(
                    mapOf(
                        "orderNo" to orderNo,
                        "paymentType" to paymentType
                    )
                )
        )
        retrofit.onSuccess(PayOrderSuccess(viewModel, orderNo))
        retrofit.onFail(PayOrderFail(viewModel, orderNo))
    }
}
