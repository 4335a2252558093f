/*
 * Copies the update reply's data into renderOrderRefundUpdLV. There, a null data field cannot be
 * told apart from a failure.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.RenderOrderRefund

class RenderOrderRefundUpdSuccess(
    private val viewModel: StoreViewModel
):(BaseResult<RenderOrderRefund>)->Unit {
    override fun invoke(result: BaseResult<RenderOrderRefund>) {
        viewModel.renderOrderRefundUpdLV.value = result.data
    }
}
