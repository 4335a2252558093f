/*
 * Sets up a RetrofitDSL to look up users by a single value string through
 * UserApi.getUserByIdOrPhone. The result type is a list, and both attached callbacks write
 * getUserLV on the given viewModel, either with that list or with null.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.UserDetailBean
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class UserByIdOrPhoneRequest(
    private val value: String,
    private val viewModel: UserViewModel
): (RetrofitDSL<BaseResult<List<UserDetailBean>>>) -> Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<List<UserDetailBean>>>) {
        retrofit.setApi(Net.create(UserApi::class.java).getUserByIdOrPhone(value))
        retrofit.onSuccess(UserByIdOrPhoneSuccess(viewModel))
        retrofit.onFail(UserByIdOrPhoneFail(viewModel))
    }
}
