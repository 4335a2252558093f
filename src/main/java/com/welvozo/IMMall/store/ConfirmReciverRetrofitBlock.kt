/*
 * Sets up a RetrofitDSL request that confirms receipt of an order through confirmReceiveOrder. It
 * wires callbacks that post (true or false, orderId) to confirmRevicerLV.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class ConfirmReciverRetrofitBlock(
    private val orderId: Long,
    private val viewModel: StoreViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(Net.create(ImMallApi::class.java).confirmReceiveOrder(orderId))
        // The same orderId goes to both callbacks, so either outcome names the order.
        retrofit.onSuccess(ConfirmReciverSuccessBlock(viewModel, orderId))
        retrofit.onFail(ConfirmReciverFailBlock(viewModel, orderId))
    }
}
