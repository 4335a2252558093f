/*
 * Builds the request that sends an SMS code to mobile through sendRegisterSupplierSmsCode. It then
 * registers callbacks that post true or false to sendSupplierSmsCodeLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class SendSupplierSmsCodeRequest(
    private val mobile: String,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(retrofitDSL: RetrofitDSL<BaseResult<Any>>) {
        // mobile is sent unchanged, and nothing here checks that it is non-blank.
        retrofitDSL.setApi(Net.create(ImMallApi::class.java).sendRegisterSupplierSmsCode(mobile))
        retrofitDSL.onSuccess(SendSupplierSmsCodeOnSuccess(viewModel))
        retrofitDSL.onFail(SendSupplierSmsCodeOnFail(viewModel))
    }

}
