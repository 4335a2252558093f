/*
 * Builds the query map for one page of orders and sets the listing call. It then registers
 * handlers that tag the result in orderListLV with pageNum.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.Order
import com.welvozo.IMMall.utils.ImMallApi

/**
 * order list request
 */
class OrderListRequest(
    private val pageNum: Int,
    private val pageSize: Int,
    private val orderState: Int?,
    private val viewModel : StoreViewModel
): Function1<RetrofitDSL<PageDataResult<Order>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<Order>>) {
        val map = mutableMapOf<String, Any> (
            "pageNum" to pageNum,
            "pageSize" to pageSize
        )
        // The filter goes in under the key orderStatus, and only when orderState is non-null. When
        // it is null, the request carries pageNum and pageSize alone.
        orderState?.run {
            map["orderStatus"] = orderState
        }

        retrofit.api = Net.create(ImMallApi::class.java).listOrders(map)
        retrofit.onSuccess(OrderListSuccessHandler(viewModel, pageNum))
        retrofit.onFail(OrderListFailHandler(viewModel, pageNum))
    }

}
