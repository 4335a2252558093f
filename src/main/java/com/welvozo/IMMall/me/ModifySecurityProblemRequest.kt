/*
 * Sets up a RetrofitDSL call that saves three security questions with their answers. invoke maps
 * each constructor value to the field of the same name for updateUserQuestions. It then registers
 * callbacks that report through modifySecurityProblemLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

/**
 * Parameters run One, Three, Two rather than in numeric order, and answers come before questions.
 * Positional callers must follow this order, or values land in the wrong fields.
 */
class ModifySecurityProblemRequest(
    private val securityAnswerOne: String,
    private val securityAnswerThree: String,
    private val securityAnswerTwo: String,
    private val securityQuestionOne: String,
    private val securityQuestionThree: String,
    private val securityQuestionTwo: String,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        with(retrofit) {
            api = Net.create(ImMallApi::class.java)
                .updateUserQuestions(
                    mapOf(
                        "securityAnswerOne" to securityAnswerOne,
                        "securityAnswerThree" to securityAnswerThree,
                        "securityAnswerTwo" to securityAnswerTwo,
                        "securityQuestionOne" to securityQuestionOne,
                        "securityQuestionThree" to securityQuestionThree,
                        "securityQuestionTwo" to securityQuestionTwo
                    )
                )

            onSuccess(ModifySecurityProblemSuccess(viewModel))
            onFail(ModifySecurityProblemFailure(viewModel))
        }
    }
}
