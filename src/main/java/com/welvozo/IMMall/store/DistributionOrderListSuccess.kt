/*
 * When the order list query succeeds, this posts Triple(true, pageNum, result) to
 * distributionOrderListLV. It passes the whole page result unchanged, together with its page
 * number.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.welvozo.IMMall.bean.DistributionOrder

//分销订单列表,成功回调
class DistributionOrderListSuccess(private val viewModel: StoreViewModel, private val pageNum: Int) :
    Function1<PageDataResult<DistributionOrder>, Unit> {
    override fun invoke(result: PageDataResult<DistributionOrder>) {
        viewModel.distributionOrderListLV.value = Triple(true, pageNum, result)
    }
}
