/*
 * Sets up a RetrofitDSL to fetch one user's info: the UserApi call for userId is set first, then
 * FriendInfoSuccess and FriendInfoFail are attached. Both callbacks write friendInfoLV on the same
 * viewModel, so observers get either the returned UserInfo or null.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.UserInfo
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class FriendInfoRequest(
    private val userId: String,
    private val viewModel: UserViewModel
): (RetrofitDSL<BaseResult<UserInfo>>) -> Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<UserInfo>>) {
        retrofit.setApi(Net.create(UserApi::class.java).getUserInfo(userId))
        retrofit.onSuccess(FriendInfoSuccess(viewModel))
        retrofit.onFail(FriendInfoFail(viewModel))
    }
}
