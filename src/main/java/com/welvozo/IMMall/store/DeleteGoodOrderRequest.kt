/*
 * This sets up a RetrofitDSL to delete one order. It sets the deleteOrder call for the id, then
 * registers success and failure callbacks that report the outcome to the view model.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

//删除订单
class DeleteGoodOrderRequest(private val id: Long, private val viewModel: StoreViewModel) :
    Function1<RetrofitDSL<BaseResult<Any>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java).deleteOrder(id)
        )
        // Both callbacks get the same id, so observers can match each Pair(true or false, id) to
        // the order it belongs to.
        retrofit.onSuccess(DeleteGoodOrderSuccess(viewModel, id))
        retrofit.onFail(DeleteGoodOrderFail(viewModel, id))
    }
}
