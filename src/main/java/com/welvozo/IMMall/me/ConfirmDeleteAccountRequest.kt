package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class ConfirmDeleteAccountRequest(
    private val code: String,
    private val mobile: String,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(
            Net.create(
                ImMallApi::class.java
            ).validateAccountCancellationSmsCode(code, mobile)
        )
        retrofit.onSuccess(ConfirmDeleteAccountSuccess(viewModel))
        retrofit.onFail(ConfirmDeleteAccountFailure(viewModel))
    }

}
