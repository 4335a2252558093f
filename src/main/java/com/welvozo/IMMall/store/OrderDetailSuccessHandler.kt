/*
 * On success, stores the result's data in getOrderDetailLV; a null data field is stored unchanged.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.OrderDetail

class OrderDetailSuccessHandler(
    private val viewModel : StoreViewModel
): Function1<BaseResult<OrderDetail>, Unit> {
    override fun invoke(it: BaseResult<OrderDetail>) {
        viewModel.getOrderDetailLV.value = it.data
    }

}
