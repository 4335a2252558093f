package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.RenderOrderRefund
import com.welvozo.IMMall.utils.ImMallApi

/**
 * Loads refund-update data by refundId into renderOrderRefundUpdLV. Failure sets it to null.
 */
class RenderOrderRefundUpdRequest(
    private val refundId:Long,
    private val viewModel: StoreViewModel
):(RetrofitDSL<BaseResult<RenderOrderRefund>>) ->Unit {
    override fun invoke(p1: RetrofitDSL<BaseResult<RenderOrderRefund>>) {
        p1.setApi(
            Net.create(ImMallApi::class.java).renderOrderRefundUpdate(refundId)
        )
        p1.onSuccess(RenderOrderRefundUpdSuccess(viewModel))
        p1.onFail(RenderOrderRefundUpdFailure(viewModel))
    }
}
