/*
 * Sets up the request that validates the old mobile number with the given code. The paired
 * handlers send the string result, or a failure flag, to oldPhoneTagLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class OldPhoneTagRequest(
    private val code: String,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<String>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<String>>) {
        retrofit.setApi(Net.create(ImMallApi::class.java).updateMobileValidateOldMobile(code))
        retrofit.onSuccess(OldPhoneTagSuccess(viewModel))
        retrofit.onFail(OldPhoneTagFail(viewModel))
    }

}
