package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.WithdrawPointRender

/**
 * Success handler: puts the response's WithdrawPointRender data into withdrawPointRenderLV.
 * Missing data gives null, the same value failure sets.
 */
class RenderWithdrawPointsSuccess(private val viewModel: MeViewModel) :
    (BaseResult<WithdrawPointRender>) -> Unit {
    override fun invoke(it: BaseResult<WithdrawPointRender>) {
        viewModel.withdrawPointRenderLV.value = it.data
    }
}
