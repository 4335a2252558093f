/*
 * Sets up a RetrofitDSL to fetch one page of shop customers who are not blacklisted, passing
 * pageNum and pageSize to findNotBlackShopCustomers. Both callbacks write getShopCustomerListLV as
 * a Triple. Its first element is the outcome and its second is the requested page. Its third is
 * the page data on success, or null on failure.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.ShopCustomer
import com.welvozo.IMMall.utils.ImMallApi

internal class GetShopCustomerListRequest constructor(
    private val pageNum: Int,
    private val pageSize: Int,
    private val viewModel: StoreViewModel
) : Function1<RetrofitDSL<PageDataResult<ShopCustomer>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<ShopCustomer>>) {
        retrofit.run {
            setApi(
                Net.create(ImMallApi::class.java)
                    .findNotBlackShopCustomers(mapOf("pageNum" to pageNum, "pageSize" to pageSize))
            )
            onSuccess(
                com.welvozo.IMMall.store.GetShopCustomerListOnSuccess(
                    viewModel,
                    pageNum
                )
            )
            onFail(
                com.welvozo.IMMall.store.GetShopCustomerListOnFail(
                    viewModel,
                    pageNum
                )
            )
        }
    }
}
