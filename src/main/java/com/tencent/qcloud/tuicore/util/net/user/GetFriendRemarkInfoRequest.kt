/*
 * Fills a RetrofitDSL with a UserApi getFriendRemarkInfo call for one target user. It routes the
 * FriendRemarkInfo result, or null on failure, into remarkInfoLV.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.FriendRemarkInfo
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class GetFriendRemarkInfoRequest(private val targetUserId: String, private val viewModel: UserViewModel) :
        Function1<RetrofitDSL<BaseResult<FriendRemarkInfo>>, Unit>{
    override fun invoke(retrofit: RetrofitDSL<BaseResult<FriendRemarkInfo>>) {
        retrofit.apply {
            // Unlike the map-based requests, the target id is passed as a named argument and not
            // in a body map.
            api = Net.create(UserApi::class.java).getFriendRemarkInfo(targetUserId = targetUserId)
            onSuccess(GetFriendRemarkInfoSuccess(viewModel))
            onFail(GetFriendRemarkInfoFailure(viewModel))
        }
    }
}
