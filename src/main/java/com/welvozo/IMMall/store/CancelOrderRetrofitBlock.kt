/*
 * Sets up a RetrofitDSL request that cancels an order, sending orderNo and the reason as
 * closeReason in a map. It attaches callbacks that post (true or false, orderNo) to cancelOrderLV.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class CancelOrderRetrofitBlock(
    private val orderNo: String,
    private val reason: String,
    private val viewModel: StoreViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        val api: ImMallApi = Net.create(ImMallApi::class.java)
        retrofit.setApi(
            api.cancelOrder(
                mapOf(
                    "orderNo" to orderNo,
                    "closeReason" to reason
                )
            )
        )
        // Both callbacks carry orderNo, so observers can tell which order the result belongs to.
        retrofit.onSuccess(CancelOrderSuccessBlock(viewModel, orderNo))
        retrofit.onFail(CancelOrderFailBlock(viewModel, orderNo))
    }
}
