/*
 * Success callback that posts (true, orderNo) to cancelOrderLV, pairing the result with the order
 * it concerns.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class CancelOrderSuccessBlock(
    private val viewModel: StoreViewModel,
    private val orderNo: String
) : (BaseResult<Any>) -> Unit {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.cancelOrderLV.value = Pair(true, orderNo)
    }
}
