/*
 * Sets up a RetrofitDSL call that resets the login password with an SMS verification code. invoke
 * builds resetPasswordByPhone from a map of password, rePassword, mobile and code. It then
 * attaches callbacks that post true or false to modifyLoginPwdLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class ModifyLoginPwdBySmsCodeRequest(
    private val password: String,
    private val rePassword: String,
    private val mobile: String,
    private val code: String,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        with(retrofit) {
            api = Net.create(ImMallApi::class.java)
                .resetPasswordByPhone(
                    mapOf(
                        "password" to password,
                        "rePassword" to rePassword,
                        "mobile" to mobile,
                        "code" to code
                    )
                )

            // This flow shares modifyLoginPwdLV with the security-answer and old-password flows,
            // so an observer cannot tell which flow finished.
            onSuccess(ModifyLoginPwdBySmsCodeSuccess(viewModel))
            onFail(ModifyLoginPwdBySmsCodeFailure(viewModel))
        }
    }
}
