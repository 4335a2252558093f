/*
 * Builds the SMS-code request for changing the phone number. It picks the old-number or new-number
 * endpoint from mobile, then registers callbacks that post true or false to
 * sendModifyPhoneSmsCodeLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class SendModifyPhoneSmsCodeRequest(
    private val mobile: String?,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(retrofitDSL: RetrofitDSL<BaseResult<Any>>) {
        // Without a mobile number the code goes to the current one
        retrofitDSL.setApi(if (mobile.isNullOrEmpty()) {
            Net.create(ImMallApi::class.java).sendUpdateMobileCodeToOldMobile()
        } else {
            // The isNullOrEmpty contract smart-casts mobile to String here. For example, null and
            // an empty string both take the old-number branch, and any other value lands here.
            Net.create(ImMallApi::class.java).sendUpdateMobileCodeToNewMobile(mobile)
        })
        retrofitDSL.onSuccess(SendModifyPhoneSmsCodeOnSuccess(viewModel))
        retrofitDSL.onFail(SendModifyPhoneSmsCodeOnFail(viewModel))
    }

}
