/*
 * Sets up a RetrofitDSL request that creates a goods order. The purchase fields are packed into a
 * map for createGoodOrder, and callbacks post the outcome to createOrderLV, with the returned
 * string on success.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class CreateOrderRetrofitBlock(
    private val buyCount: Int,
    private val skuId: Long,
    private val spuId: Long,
    private val userAddressId: Long,
    private val source: Int,
    private val distributionUserId: Long?,
    private val viewModel: StoreViewModel
) : (RetrofitDSL<BaseResult<String>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<String>>) {
        val params: MutableMap<String, Any> = HashMap()
        params["buyCount"] = buyCount
        params["skuId"] = skuId
        params["spuId"] = spuId
        params["userAddressId"] = userAddressId
        params["source"] = source
        // distributionUserId is optional: when it is null, the key is left out of the map entirely
        // rather than sent as null.
        if (distributionUserId != null) {
            params["distributionUserId"] = distributionUserId
        }
        retrofit.setApi(Net.create(ImMallApi::class.java).createGoodOrder(params))
        retrofit.onSuccess(CreateOrderSuccessBlock(viewModel))
        retrofit.onFail(CreateOrderFailBlock(viewModel))
    }
}
