/*
 * Success callback for a customer-list page: posts (true, pageNum, result) to
 * getShopCustomerListLV, so the returned page data stays paired with its requested page number.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.ShopCustomer

internal class GetShopCustomerListOnSuccess constructor(
    private val viewModel: StoreViewModel,
    private val pageNum: Int
) : Function1<PageDataResult<ShopCustomer>, Unit> {
    override fun invoke(it: PageDataResult<ShopCustomer>) {
        viewModel.getShopCustomerListLV.value = Triple(true, pageNum, it)
    }
}
