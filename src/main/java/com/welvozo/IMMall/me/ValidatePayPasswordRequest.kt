/*
 * Sets up a call that checks a pay password with the server under the key payPassword. Both
 * handlers keep the same password and post it to validatePayPasswordLV, paired with true on
 * success or false on failure.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class ValidatePayPasswordRequest(
    private val password: String,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(Net.create(ImMallApi::class.java).checkPayPassword(mapOf("payPassword" to password)))
        retrofit.onSuccess(ValidatePayPasswordSuccess(viewModel, password))
        retrofit.onFail(ValidatePayPasswordFailure(viewModel, password))
    }
}
