/*
 * Supplies a request setup for RetrofitDSL: when invoked, it builds the inviteUserLine call for
 * userId and registers success and failure handlers that report back into the view model.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

/**
 * inviteUserLine 请求配置：设置接口并注册成功/失败回调
 * @param userId 目标用户ID
 * @param viewModel 用户ViewModel实例
 */
internal class InviteUserLineConfig(
    private val userId: String,
    private val viewModel: UserViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit by {
    it.api = Net.create(UserApi::class.java).inviteUserLine(userId)
    it.onSuccess(InviteUserLineSuccess(viewModel))
    /**
     * On failure inviteLineLV is set to false.
     */
    it.onFail(InviteUserLineFailure(viewModel))
}
