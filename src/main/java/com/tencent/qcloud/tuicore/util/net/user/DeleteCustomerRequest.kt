/*
 * Fills a RetrofitDSL with a UserApi deleteCustomer call for a list of ids, then attaches handlers
 * that report the result to the view model.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class DeleteCustomerRequest(private val ids: List<String>, private val viewModel: UserViewModel) :
    Function1<RetrofitDSL<BaseResult<Any>>, Unit>{
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        // All ids are sent as one list under "userFriendId", and an empty list is not filtered
        // out.
        val map = mapOf("userFriendId" to ids)
        retrofit.apply {
            api = Net.create(UserApi::class.java).deleteCustomer(map)
            onSuccess(DeleteCustomerSuccess(viewModel))
            onFail(DeleteCustomerFailure(viewModel))
        }
    }

}
