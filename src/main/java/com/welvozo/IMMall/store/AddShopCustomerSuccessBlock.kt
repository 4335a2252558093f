/*
 * Success callback that posts true to addShopCustomerLV; the response body is not read.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class AddShopCustomerSuccessBlock(
    private val viewModel: StoreViewModel
) : (BaseResult<Any>) -> Unit {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.addShopCustomerLV.value = true
    }
}
