/*
 * Success callback that posts true to cancelApplyRefundLV without reading the response body.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class CancelOrderRefundSuccessBlock(
    private val viewModel: StoreViewModel
) : (BaseResult<Any>) -> Unit {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.cancelApplyRefundLV.value = true
    }
}
