/*
 * Publishes (true, data) to renderGoodOrderLV. The true flag marks success even when data is null,
 * which keeps it distinct from the failure handler's (false, null).
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.RenderGoodOrder

class RenderOrderSuccess(
    private val viewModel: StoreViewModel
):(BaseResult<RenderGoodOrder>)->Unit{
    override fun invoke(result: BaseResult<RenderGoodOrder>) {
        viewModel.renderGoodOrderLV.value = Pair(true, result.data)
    }

}
