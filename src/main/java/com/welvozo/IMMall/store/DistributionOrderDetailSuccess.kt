/*
 * On success, this unwraps the BaseResult and posts only its data field to
 * distributionOrderDetailLV. Any other fields of the result are left unread.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.DistributionOrderDetail

//分销订单详情,成功回调
class DistributionOrderDetailSuccess(private val viewModel: StoreViewModel) :
    Function1<BaseResult<DistributionOrderDetail>, Unit>  {
    override fun invoke(result: BaseResult<DistributionOrderDetail>) {
        viewModel.distributionOrderDetailLV.value = result.data
    }
}
