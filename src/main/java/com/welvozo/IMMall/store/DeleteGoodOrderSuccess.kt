/*
 * On a successful order delete, this posts Pair(true, id) to deleteGoodOrderLV and does not read
 * the response body.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult

//删除订单,成功回调
class DeleteGoodOrderSuccess(private val viewModel: StoreViewModel, private val id: Long) : Function1<BaseResult<Any>, Unit> {
    override fun invoke(result: BaseResult<Any>) {
        viewModel.deleteGoodOrderLV.value = Pair(true,id)
    }
}
