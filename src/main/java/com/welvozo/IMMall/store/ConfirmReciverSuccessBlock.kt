/*
 * Success callback that posts (true, orderId) to confirmRevicerLV; the response body itself is
 * ignored.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class ConfirmReciverSuccessBlock(
    private val viewModel: StoreViewModel,
    private val orderId: Long
) : (BaseResult<Any>) -> Unit {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.confirmRevicerLV.value = Pair(true, orderId)
    }
}
