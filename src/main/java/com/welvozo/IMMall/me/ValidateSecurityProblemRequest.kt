/*
 * Configures the security-answer check request. It sends the three answers to the server and
 * routes the outcome to MeViewModel through ValidateSecurityProblemSuccess and
 * ValidateSecurityProblemFail.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class ValidateSecurityProblemRequest : (RetrofitDSL<BaseResult<Any>>) -> Unit {

    private val answer1:String
    private val answer2:String
    private val answer3:String
    private val phone:String?
    private val viewModel:MeViewModel

    constructor(answer1:String,answer2:String,answer3:String,phone:String?,viewModel: MeViewModel) : super() {
        this.answer1 = answer1
        this.answer2 = answer2
        this.answer3 = answer3
        this.phone = phone
        this.viewModel = viewModel
    }


    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {


        val api = Net.create(ImMallApi::class.java)
        val map = mutableMapOf<String, Any>()
        map["securityAnswerOne"] = answer1
        map["securityAnswerTwo"] = answer2
        map["securityAnswerThree"] = answer3
        // A null or empty phone leaves mobile out of the body and selects checkSecurityAnswer; any
        // other value adds mobile and selects checkSecurityAnswerByPhone, so both choices follow
        // the same test.
        if (!phone.isNullOrEmpty()) {
            map["mobile"] = phone
        }


        retrofit.setApi(if (phone.isNullOrEmpty()) api.checkSecurityAnswer( map) else api.checkSecurityAnswerByPhone( map))

        retrofit.onSuccess(ValidateSecurityProblemSuccess(viewModel))

        retrofit.onFail(ValidateSecurityProblemFail(viewModel))
    }
}
