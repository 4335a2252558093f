/*
 * Sets up the renderOrderRefund call for one order number. The reply's data goes to
 * renderOrderRefundLV on success, and null goes there on failure, so observers see null both for a
 * failure and for an empty data field.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.RenderOrderRefund
import com.welvozo.IMMall.utils.ImMallApi

class RenderOrderRefundRequest(
    private val orderNo:String,
    private val viewModel: StoreViewModel
):(RetrofitDSL<BaseResult<RenderOrderRefund>>) ->Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<RenderOrderRefund>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java).renderOrderRefund(orderNo)
        )
        retrofit.onSuccess(RenderOrderRefundSuccess(viewModel))
        retrofit.onFail(RenderOrderRefundFailure(viewModel))
    }
}
