/*
 * Supplies a request setup for RetrofitDSL: when invoked, it builds the sbWithdraw call from
 * balance, payment type and password, and registers handlers that set sbWithdrawLV true on
 * success, false on failure.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

/**
 * sbWithdraw 提现请求配置：设置接口并注册成功/失败回调
 * @param accountBalance 账户余额
 * @param paymentType 支付类型
 * @param payPassword 支付密码
 * @param viewModel 用户ViewModel实例
 */
internal class SbWithdrawConfig(
    private val accountBalance: String,
    private val paymentType: Int,
    private val payPassword: String,
    private val viewModel: UserViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit by {
    /**
     * paymentType goes into the map as an Int, while the other two values stay strings.
     */
    it.api = Net.create(UserApi::class.java).sbWithdraw(
        mapOf(
            "accountBalance" to accountBalance,
            "paymentType" to paymentType,
            "payPassword" to payPassword
        )
    )
    it.onSuccess(SbWithdrawSuccess(viewModel))
    it.onFail(SbWithdrawFailure(viewModel))
}
