/*
 * Sets up a RetrofitDSL to fetch one page of blacklisted shop customers. invoke gives
 * findBlackShopCustomers a map holding pageNum and pageSize, then registers a success and a
 * failure callback. Both callbacks get the same view model and pageNum, so either outcome reaches
 * the view model tagged with the page that was requested.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.ShopCustomer
import com.welvozo.IMMall.utils.ImMallApi

internal class GetShopBlackListRequest constructor(
    private val pageNum: Int,
    private val pageSize: Int,
    private val viewModel: StoreViewModel
) : Function1<RetrofitDSL<PageDataResult<ShopCustomer>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<ShopCustomer>>) {
        retrofit.run {
            setApi(
                Net.create(ImMallApi::class.java)
                    .findBlackShopCustomers(mapOf("pageNum" to pageNum, "pageSize" to pageSize))
            )
            // ShopBlackListSuccessHandler handles success, while GetShopBlackListOnFail writes the
            // failure into getShopBlcakListLV.
            onSuccess(
                com.welvozo.IMMall.store.ShopBlackListSuccessHandler(
                    viewModel,
                    pageNum
                )
            )
            onFail(
                com.welvozo.IMMall.store.GetShopBlackListOnFail(
                    viewModel,
                    pageNum
                )
            )
        }
    }
}
