/*
 * Sets up a RetrofitDSL call that resets the login password using three security answers and the
 * mobile number. invoke sets api to the resetPasswordBySecurityAnswer request. That request is
 * built from the constructor values as a map keyed by the server field names. invoke then
 * registers the matching success and failure callbacks, and both report through modifyLoginPwdLV
 * on the shared MeViewModel.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class ModifyLoginPwdBySecurityProblemRequest(
    private val password: String,
    private val rePassword: String,
    private val securityAnswerOne: String,
    private val securityAnswerTwo: String,
    private val securityAnswerThree: String,
    private val mobile: String,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        with(retrofit) {
            api = Net.create(ImMallApi::class.java)
                .resetPasswordBySecurityAnswer(
                    mapOf(
                        "password" to password,
                        "rePassword" to rePassword,
                        "securityAnswerOne" to securityAnswerOne,
                        "securityAnswerTwo" to securityAnswerTwo,
                        "securityAnswerThree" to securityAnswerThree,
                        "mobile" to mobile
                    )
                )

            // Both callbacks write the same field as plain true or false, so observers never see
            // the server message or code.
            onSuccess(ModifyLoginPwdBySecurityProblemSuccess(viewModel))
            onFail(ModifyLoginPwdBySecurityProblemFailure(viewModel))
        }
    }
}
