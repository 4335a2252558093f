/*
 * Configures a RetrofitDSL call that sends the order number and payment type to payGoodOrder. It
 * routes the reply to PayOrderOnSuccess or PayOrderOnFail, and both receive the view model and the
 * order number. The class implements the configuration function type, so an instance can be passed
 * wherever a RetrofitDSL block is expected.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PayInfo
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class PayOrderRequest(
    private val orderNo:String,
    private val paymentType:Int,
    private val viewModel: StoreViewModel
):(RetrofitDSL<BaseResult<PayInfo>>)->Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<PayInfo>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java).payGoodOrder(
                mapOf<String, Any>(
                    "orderNo" to orderNo,
                    "paymentType" to paymentType
                )
            )
        )
        retrofit.onSuccess(PayOrderOnSuccess(viewModel,orderNo))
        retrofit.onFail(PayOrderOnFail(viewModel, orderNo))
    }
}
