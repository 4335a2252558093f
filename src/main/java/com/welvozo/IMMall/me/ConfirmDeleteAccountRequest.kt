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
    override fun invoke(p1: RetrofitDSL<BaseResult<Any>>) {
        p1.setApi(
            Net.create(
                ImMallApi::class.java
            ).validateAccountCancellationSmsCode(code, mobile)
        )
        p1.onSuccess(ConfirmDeleteAccountSuccess(viewModel))
        p1.onFail(ConfirmDeleteAccountFailure(viewModel))
    }

}
