/*
 * Configures a request for one order's detail by orderId. The success handler stores the returned
 * data in getOrderDetailLV and the fail handler stores null. Observers therefore see null both for
 * a failure and for missing data.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.OrderDetail
import com.welvozo.IMMall.utils.ImMallApi

/**
 * order detail request
 */
class OrderDetailRequest(
    private val orderId : Long,
    private val viewModel : StoreViewModel
): Function1<RetrofitDSL<BaseResult<OrderDetail>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<OrderDetail>>) {
        retrofit.api = Net.create(ImMallApi::class.java).getOrderDetail(orderId)
        retrofit.onSuccess(OrderDetailSuccessHandler(viewModel))
        retrofit.onFail(OrderDetailFailHandler(viewModel))
    }

}
