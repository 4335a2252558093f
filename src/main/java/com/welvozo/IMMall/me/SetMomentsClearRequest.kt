/*
 * Sets up a request call that passes the moments-clear string to the moments-clear settings
 * endpoint. It then attaches handlers for the outcome, which post true on success or false on
 * failure to the view model's setPayPasswordLV flag.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class SetMomentsClearRequest(
    private val momentsClear: String,
    private val viewModel: MeViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(Net.create(ImMallApi::class.java).updateMomentsClearSettings(momentsClear))
        retrofit.onSuccess(SetMomentsClearSuccess(viewModel))
        retrofit.onFail(SetMomentsClearFailure(viewModel))
    }
}
