/*
 * Builds the request body for renderGoodOrder from the purchase fields. It registers
 * RenderOrderSuccess and RenderOrderFailure, which publish the outcome to renderGoodOrderLV.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.RenderGoodOrder
import com.welvozo.IMMall.utils.ImMallApi

class RenderGoodOrderRequest(
    private val buyCount:Int,
    private val skuId:Long,
    private val spuId:Long,
    private val source:Int,
    private val userAddressId:Long?,
    private val distributionUserId:Long?,
    private val viewModel: StoreViewModel
):(RetrofitDSL<BaseResult<RenderGoodOrder>>)->Unit{
    override fun invoke(retrofit: RetrofitDSL<BaseResult<RenderGoodOrder>>) {
        val map = mutableMapOf<String,Any>(
            "buyCount" to buyCount,
            "skuId" to skuId,
            "spuId" to spuId,
            "source" to source
        )
        // The optional ids are added only when non-null, so a null value leaves its key out of the
        // map instead of sending null. For example, userAddressId = null with distributionUserId =
        // 7 sends the four base keys plus distributionUserId.
        userAddressId?.let {
            map["userAddressId"] = it
        }
        distributionUserId?.let {
            map["distributionUserId"] = it
        }
        retrofit.setApi(
            Net.create(ImMallApi::class.java).renderGoodOrder(
                map
            )
        )
        retrofit.onSuccess(RenderOrderSuccess(viewModel))
        retrofit.onFail(RenderOrderFailure(viewModel))
    }
}
