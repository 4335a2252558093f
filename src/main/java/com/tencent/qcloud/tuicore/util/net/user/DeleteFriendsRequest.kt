/*
 * Fills a RetrofitDSL with a UserApi deleteFriends call for several friend ids, then attaches
 * handlers that post the outcome to betachDeleteFriendLV.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class DeleteFriendsRequest(private val ids: List<String>, private val viewModel: UserViewModel) :
    Function1<RetrofitDSL<BaseResult<Any>>, Unit>{
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        // All ids are sent as one list under "userFriendId", and unlike the single delete, no
        // conversation is cleaned up per friend.
        val map = mapOf("userFriendId" to ids)
        retrofit.apply {
            api = Net.create(UserApi::class.java).deleteFriends(map)
            onSuccess(DeleteFriendsSuccess(viewModel))
            onFail(DeleteFriendsFailure(viewModel))
        }
    }

}
