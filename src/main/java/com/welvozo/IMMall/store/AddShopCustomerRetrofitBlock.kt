/*
 * Sets up a RetrofitDSL request that adds a shop customer. It builds the addImUserShopCustomer
 * call from the account id and shop user id, then attaches callbacks that post true or false to
 * the view model's addShopCustomerLV.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class AddShopCustomerRetrofitBlock(
    private val accountId: String,
    private val shopUserId: String,
    private val viewModel: StoreViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        val api: ImMallApi = Net.create(ImMallApi::class.java)
        // Both ids are sent unchanged as a two-entry map.
        retrofit.setApi(
            api.addImUserShopCustomer(
                mapOf(
                    "accountId" to accountId,
                    "shopUserId" to shopUserId
                )
            )
        )
        retrofit.onSuccess(AddShopCustomerSuccessBlock(viewModel))
        retrofit.onFail(AddShopCustomerFailBlock(viewModel))
    }
}
