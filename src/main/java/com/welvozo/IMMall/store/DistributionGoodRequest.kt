/*
 * This sets up a RetrofitDSL to add one good to the shop through addGoodsToShop. It then registers
 * callbacks that post Pair(success, goodId) to distributionGoodLV.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

//分销商城 分销接口
class DistributionGoodRequest(private val goodId: Long, private val viewModel: StoreViewModel) :
    Function1<RetrofitDSL<BaseResult<Any>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java).addGoodsToShop(goodId)
        )
        // goodId goes to both callbacks, so several adds in flight at once can each be matched to
        // their item.
        retrofit.onSuccess(DistributionGoodSuccess(viewModel, goodId))
        retrofit.onFail(DistributionGoodFail(viewModel, goodId))
    }
}
