/*
 * Publishes the reply's data to renderOrderRefundLV. A null data field looks the same to observers
 * as a failure.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.RenderOrderRefund

class RenderOrderRefundSuccess(
    private val viewModel: StoreViewModel
):(BaseResult<RenderOrderRefund>)->Unit {
    override fun invoke(result: BaseResult<RenderOrderRefund>) {
        viewModel.renderOrderRefundLV.value = result.data
    }
}
