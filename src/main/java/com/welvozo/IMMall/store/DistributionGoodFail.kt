/*
 * When adding a good to the shop fails, this posts Pair(false, goodId) to distributionGoodLV.
 */
package com.welvozo.IMMall.store

//分销商城 分销接口,失败回调
class DistributionGoodFail(private val viewModel: StoreViewModel, private val goodId: Long) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.distributionGoodLV.value = Pair(false,goodId)
    }
}
