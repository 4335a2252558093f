/*
 * Success callback that posts (true, data) to createOrderLV, passing on the string the server
 * returned.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class CreateOrderSuccessBlock(
    private val viewModel: StoreViewModel
) : (BaseResult<String>) -> Unit {
    override fun invoke(it: BaseResult<String>) {
        viewModel.createOrderLV.value = Pair(true, it.data)
    }
}
