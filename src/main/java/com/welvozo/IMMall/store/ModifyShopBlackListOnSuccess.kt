/*
 * Success callback for a blacklist toggle: posts (true, customer) to modifyShopBlackListLV and
 * does not read the response body.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.ShopCustomer

internal class ModifyShopBlackListOnSuccess constructor(
    private val viewModel: StoreViewModel,
    private val customer: ShopCustomer
) : Function1<BaseResult<Any>, Unit> {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.modifyShopBlackListLV.value = Pair(true, customer)
    }
}
