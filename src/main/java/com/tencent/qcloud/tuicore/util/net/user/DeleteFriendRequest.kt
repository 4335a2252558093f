/*
 * Fills a RetrofitDSL with a UserApi deleteFriend call for one friend pair. It registers
 * DeleteFriendSuccess, which also gets toUserId for the chat cleanup, and DeleteFriendFailure.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class DeleteFriendRequest(
    private val toUserId: String,
    private val userId: String,
    private val viewModel: UserViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        // The body carries both ids, but only toUserId is used afterwards, by the success handler,
        // to find the chat to clear.
        val map = mutableMapOf<String, Any>().apply {
            put("toUserId", toUserId)
            put("userId", userId)
        }
        retrofit.apply {
            api = Net.create(UserApi::class.java).deleteFriend(map)
            onSuccess(DeleteFriendSuccess(toUserId, viewModel))
            onFail(DeleteFriendFailure(viewModel))
        }
    }
}
