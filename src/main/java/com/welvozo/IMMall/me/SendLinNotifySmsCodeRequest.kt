/*
 * Builds the request that sends an SMS code to phone through sendBindReserveMobileSmsCode. It then
 * registers SendLinNotifySmsCodeOnSuccess and SendLinNotifySmsCodeOnFail, so the outcome reaches
 * sendLineNotifySmsCodeLV as true or false.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class SendLinNotifySmsCodeRequest(
    private val phone: String,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(retrofitDSL: RetrofitDSL<BaseResult<Any>>) {
        // phone is sent unchanged, and nothing here checks that it is non-blank.
        retrofitDSL.setApi(Net.create(ImMallApi::class.java).sendBindReserveMobileSmsCode(phone))
        retrofitDSL.onSuccess(SendLinNotifySmsCodeOnSuccess(viewModel))
        retrofitDSL.onFail(SendLinNotifySmsCodeOnFail(viewModel))
    }

}
