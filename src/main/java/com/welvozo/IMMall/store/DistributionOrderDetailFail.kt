/*
 * When the order detail request fails, this sets distributionOrderDetailLV to null and drops the
 * message and code.
 */
package com.welvozo.IMMall.store

//分销订单详情,失败回调
class DistributionOrderDetailFail(private val viewModel: StoreViewModel) :
    Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.distributionOrderDetailLV.value = null
    }
}
