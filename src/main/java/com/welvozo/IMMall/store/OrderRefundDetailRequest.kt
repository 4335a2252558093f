/*
 * Configures a request for one refund's detail by refundId. Results reach orderRefundDetailLV as a
 * Pair whose Boolean tells success from failure, because a successful response may still carry
 * null data.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.OrderRefund
import com.welvozo.IMMall.utils.ImMallApi

/**
 * OrderRefundDetailRequest
 */
class OrderRefundDetailRequest(
    private val refundId : Long,
    private val viewModel : StoreViewModel
): Function1<RetrofitDSL<BaseResult<OrderRefund>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<OrderRefund>>) {
        retrofit.api = Net.create(ImMallApi::class.java).getOrderRefundDetail(refundId)
        retrofit.onSuccess(OrderRefundDetailSuccessHandler(viewModel))
        retrofit.onFail(OrderRefundDetailFailHandler(viewModel))
    }

}
