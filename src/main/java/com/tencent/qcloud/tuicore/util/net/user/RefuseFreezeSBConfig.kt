/*
 * Supplies a request setup for RetrofitDSL: when invoked, it builds the refuseFreezeSB call from
 * id and userId and registers handlers that set refuseFreezeSBLV to true on success and false on
 * failure.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

/**
 * refuseFreezeSB 请求配置：设置接口并注册成功/失败回调
 * @param id 请求参数 id
 * @param userId 请求参数 userId
 * @param viewModel 用户ViewModel实例
 */
internal class RefuseFreezeSBConfig(
    private val id: String,
    private val userId: String,
    private val viewModel: UserViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit by {
    /**
     * Both values go in one map, keyed "id" and "userId".
     */
    it.api = Net.create(UserApi::class.java).refuseFreezeSB(
        mapOf(
            "id" to id,
            "userId" to userId
        )
    )
    it.onSuccess(RefuseFreezeSBSuccess(viewModel))
    it.onFail(RefuseFreezeSBFailure(viewModel))
}
