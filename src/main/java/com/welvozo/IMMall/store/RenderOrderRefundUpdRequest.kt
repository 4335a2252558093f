/*
 * Sets up renderOrderRefundUpdate for a refund id and routes the reply into
 * renderOrderRefundUpdLV: its data on success, null on failure. The result type matches the
 * order-number call, but it lands in a separate LiveData from renderOrderRefundLV.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.RenderOrderRefund
import com.welvozo.IMMall.utils.ImMallApi

class RenderOrderRefundUpdRequest(
    private val refundId:Long,
    private val viewModel: StoreViewModel
):(RetrofitDSL<BaseResult<RenderOrderRefund>>) ->Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<RenderOrderRefund>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java).renderOrderRefundUpdate(refundId)
        )
        retrofit.onSuccess(RenderOrderRefundUpdSuccess(viewModel))
        retrofit.onFail(RenderOrderRefundUpdFailure(viewModel))
    }
}
