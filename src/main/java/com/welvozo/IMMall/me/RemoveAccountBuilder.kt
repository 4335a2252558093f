/*
 * Builds the account-cancellation call for cancelAccount, whose handlers set deleteAccountLV to
 * true or false. The type is always sent, and the other credentials are sent only when non-empty.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class RemoveAccountBuilder(
    private val type: Int,
    private val code: String?,
    private val mobile: String?,
    private val pwd: String?,
    private val securityAnswerOne: String?,
    private val securityAnswerThree: String?,
    private val securityAnswerTwo: String?,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        val params = HashMap<String, Any>()

        // Because type is a non-null Int, it is always present, even when it is 0.
        params["type"] = type
        // Each null or empty string is omitted. For example, type 1 with only code and mobile set
        // gives {type=1, code=…, mobile=…}, with no password or answer keys.
        if (!code.isNullOrEmpty()) params["code"] = code
        if (!mobile.isNullOrEmpty()) params["mobile"] = mobile
        if (!pwd.isNullOrEmpty()) params["pwd"] = pwd
        if (!securityAnswerOne.isNullOrEmpty()) params["securityAnswerOne"] = securityAnswerOne
        if (!securityAnswerThree.isNullOrEmpty()) params["securityAnswerThree"] = securityAnswerThree
        if (!securityAnswerTwo.isNullOrEmpty()) params["securityAnswerTwo"] = securityAnswerTwo

        retrofit.setApi(
            Net.create(ImMallApi::class.java)
                .cancelAccount(params)
        )
        retrofit.onSuccess(RemoveAccountSuccess(viewModel))
        retrofit.onFail(RemoveAccountFail(viewModel))
    }
}
