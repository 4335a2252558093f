/*
 * This sets up a RetrofitDSL to delete shop customers. It sends the ids to deleteShopCustomer and
 * registers callbacks that post a plain true or false to the view model.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

//删除客户
class DeleteUserShopCustomerRequest(private val parentId: List<Long?>, private val viewModel: StoreViewModel) :
    Function1<RetrofitDSL<BaseResult<Boolean>>, Unit> {
    override fun invoke(api: RetrofitDSL<BaseResult<Boolean>>) {
        // The whole list, which may hold nulls, goes under the single key userFriendId. The
        // results carry no ids, so an observer cannot tell which delete finished.
        api.setApi(
            Net.create(ImMallApi::class.java).deleteShopCustomer(
                mapOf("userFriendId" to parentId))
        )
        api.onSuccess(DeleteUserShopCustomerSuccess(viewModel))
        api.onFail(DeleteUserShopCustomerFail(viewModel))
    }
}
