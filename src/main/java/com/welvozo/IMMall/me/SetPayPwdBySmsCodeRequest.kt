/*
 * Sets up a request call that sets a new pay password by SMS verification code, sending the
 * password, its repeat and the code as one map. The success handler masks the saved user's pay
 * password and posts true; the failure handler posts false.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class SetPayPwdBySmsCodeRequest(
    private val pwd: String,
    private val payPasswordAgain: String,
    private val smsCode: String,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        // The two password entries are not compared here, so any mismatch is only caught by the
        // server.
        retrofit.setApi(
            Net.create(ImMallApi::class.java).updatePayPasswordByMobileCode(
                mapOf(
                    "payPassword" to pwd,
                    "payPasswordAgain" to payPasswordAgain,
                    "code" to smsCode
                )
            )
        )
        retrofit.onSuccess(SetPayPwdBySmsCodeSuccess(viewModel))
        retrofit.onFail(SetPayPwdBySmsCodeFailure(viewModel))
    }
}
