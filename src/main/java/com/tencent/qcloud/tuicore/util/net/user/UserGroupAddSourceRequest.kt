/*
 * Sets up a RetrofitDSL to query UserApi.getUserGroupAddSource with groupId and then targetUserId,
 * in that argument order. The callbacks it attaches write either the returned VipInfoItem or null
 * into userGroupSource on the given viewModel.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.VipInfoItem
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class UserGroupAddSourceRequest(
    private val groupId: String,
    private val targetUserId: String,
    private val viewModel: UserViewModel
): (RetrofitDSL<BaseResult<VipInfoItem>>) -> Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<VipInfoItem>>) {
        retrofit.setApi(Net.create(UserApi::class.java).getUserGroupAddSource(groupId, targetUserId))
        retrofit.onSuccess(UserGroupAddSourceSuccess(viewModel))
        retrofit.onFail(UserGroupAddSourceFail(viewModel))
    }
}
