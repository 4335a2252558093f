package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.ExchangeCoinRender

/**
 * Success handler: puts the response's ExchangeCoinRender data into exchangeCoinRenderLV. Missing
 * data gives null, the same value failure sets.
 */
class RenderExchangeCoinSuccess(private val viewModel: MeViewModel) :
    (BaseResult<ExchangeCoinRender>) -> Unit {
    override fun invoke(it: BaseResult<ExchangeCoinRender>) {
        viewModel.exchangeCoinRenderLV.value = it.data
    }
}
