/*
 * Sets up a RetrofitDSL request that cancels a refund by its id through cancelOrderRefund. It
 * wires success and failure callbacks that post true or false to cancelApplyRefundLV.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class CancelOrderRefundRetrofitBlock(
    private val refundId: Long,
    private val viewModel: StoreViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        // The refund id is passed directly, not inside a map.
        retrofit.setApi(Net.create(ImMallApi::class.java).cancelOrderRefund(refundId))
        retrofit.onSuccess(CancelOrderRefundSuccessBlock(viewModel))
        retrofit.onFail(CancelOrderRefundFailBlock(viewModel))
    }
}
