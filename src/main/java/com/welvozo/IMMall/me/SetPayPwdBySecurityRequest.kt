/*
 * Builds the request that resets the pay password through security answers. The new password, its
 * repeat and three answers go in one map to updatePayPasswordBySecurityAnswer, and the callbacks
 * report through setPayPasswordLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class SetPayPwdBySecurityRequest(
    private val pwd: String,
    private val payPasswordAgain: String,
    private val answer1: String,
    private val answer2: String,
    private val answer3: String,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(retrofitDSL: RetrofitDSL<BaseResult<Any>>) {
        val map = mutableMapOf<String, String>()
        map["payPassword"] = pwd
        map["payPasswordAgain"] = payPasswordAgain
        // Each answer goes under its own fixed key, one to three, and empty strings are still
        // sent.
        map["securityAnswerOne"] = answer1
        map["securityAnswerTwo"] = answer2
        map["securityAnswerThree"] = answer3
        retrofitDSL.setApi(Net.create(ImMallApi::class.java).updatePayPasswordBySecurityAnswer(map))
        retrofitDSL.onSuccess(SetPayPwdBySecurityOnSuccess(viewModel))
        retrofitDSL.onFail(SetPayPwdBySecurityOnFail(viewModel))
    }

}
