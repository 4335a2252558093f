/*
 * Sets up a request for security-question data and chooses between a lookup by phone number and a
 * plain lookup. The result goes to mySecurityAllDataBenLV through the matching success and failure
 * handlers.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.SecurityAllDataBen
import com.welvozo.IMMall.utils.ImMallApi

internal class MySecurityProblemRequest(
    private val phone: String?,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<SecurityAllDataBen>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<SecurityAllDataBen>>) {
        val net = Net.create(ImMallApi::class.java)
        // A null or empty phone uses getSecurityQuestion; otherwise the phone is passed to
        // getSecurityQuestionByMobile.
        retrofit.setApi(if (phone.isNullOrEmpty()) net.getSecurityQuestion() else net.getSecurityQuestionByMobile(phone))
        retrofit.onSuccess(MySecurityProblemSuccess(viewModel))
        retrofit.onFail(MySecurityProblemFail(viewModel))
    }

}
