/*
 * Builds a RetrofitDSL call that binds a phone number through bindReserveMobile after SMS
 * verification. BindLineNotifyPhoneSuccess and BindLineNotifyPhoneFail pass the result to
 * bindLineNotifyPhoneLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class BindLineNotifyPhoneRequest(
    private val phone: String,
    private val smsCode: String,
    private val viewModel: MeViewModel
): (RetrofitDSL<BaseResult<Any>>)->Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        // The phone number is sent under the key "mobile" and the SMS code under "code". These
        // keys differ from the constructor parameter names.
        retrofit.setApi(Net.create(ImMallApi::class.java).bindReserveMobile(
            mapOf(
                "mobile" to phone,
                "code" to smsCode
            )))
        retrofit.onSuccess(BindLineNotifyPhoneSuccess(viewModel))
        retrofit.onFail(BindLineNotifyPhoneFail(viewModel))
    }

}
