/*
 * Sets up a RetrofitDSL to flip one shop customer's blacklist state. The outcome is reported with
 * the same customer object through ModifyShopBlackListOnSuccess or ModifyShopBlackListOnFail.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.ShopCustomer
import com.welvozo.IMMall.utils.ImMallApi

internal class ModifyShopBlackListRequest constructor(
    private val customer: ShopCustomer,
    private val viewModel: StoreViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.run {
            // The value sent is the opposite of customer.isBlack: 0 sends 1L, and any other value
            // sends 0L, so isBlack = 1 unblocks. The customer object itself is not changed here.
            setApi(
                Net.create(ImMallApi::class.java).updateShopCustomerBlack(
                    mapOf("id" to customer.id, "isBlack" to if (customer.isBlack == 0) 1L else 0L)
                )
            )
            onSuccess(com.welvozo.IMMall.store.ModifyShopBlackListOnSuccess(
                viewModel,
                customer
            ))
            onFail(com.welvozo.IMMall.store.ModifyShopBlackListOnFail(
                viewModel,
                customer
            ))
        }
    }
}
