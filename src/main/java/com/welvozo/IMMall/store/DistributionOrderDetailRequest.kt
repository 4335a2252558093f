/*
 * This sets up a RetrofitDSL to fetch the detail of one distribution order by orderId. It
 * registers callbacks that write the outcome to distributionOrderDetailLV.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.DistributionOrderDetail
import com.welvozo.IMMall.utils.ImMallApi

//分销订单详情
class DistributionOrderDetailRequest(private val orderId: Long, private val viewModel: StoreViewModel) :
    Function1<RetrofitDSL<BaseResult<DistributionOrderDetail>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<DistributionOrderDetail>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java).getDistributionOrderDetail(orderId)
        )
        // Success and failure share one LiveData. A failure is shown only as null, so observers
        // treat null as "not loaded".
        retrofit.onSuccess(DistributionOrderDetailSuccess(viewModel))
        retrofit.onFail(DistributionOrderDetailFail(viewModel))
    }
}
