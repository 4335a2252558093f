/*
 * When the order list query fails, this posts Triple(false, pageNum, null) to
 * distributionOrderListLV and keeps the page number for the observer.
 */
package com.welvozo.IMMall.store

//分销订单列表,失败回调
class DistributionOrderListFail(private val viewModel: StoreViewModel, private val pageNum: Int) :
    Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.distributionOrderListLV.value = Triple(false, pageNum, null)
    }
}
