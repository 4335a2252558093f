/*
 * When adding a good to the shop succeeds, this posts Pair(true, goodId) to distributionGoodLV and
 * ignores the response body.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult

//分销商城 分销接口,成功回调
class DistributionGoodSuccess(private val viewModel: StoreViewModel, private val goodId: Long) : Function1<BaseResult<Any>, Unit> {
    override fun invoke(result: BaseResult<Any>) {
        viewModel.distributionGoodLV.value = Pair(true,goodId)
    }
}
