/*
 * Builds the call that checks a password-reset SMS code by sending code and mobile to
 * verifyPasswordResetSmsCode. The two handlers then set reValidateLV to true or false.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class ReValidateBuilder(
    private val code: String,
    private val mobile: String,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(
            Net.create(ImMallApi::class.java)
                .verifyPasswordResetSmsCode(
                    mapOf(
                        "code" to code,
                        "mobile" to mobile
                    )
                )
        )
        retrofit.onSuccess(ReValidateSuccess(viewModel))
        retrofit.onFail(ReValidateFail(viewModel))
    }
}
