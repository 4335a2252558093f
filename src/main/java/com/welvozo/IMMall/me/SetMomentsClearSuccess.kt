package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class SetMomentsClearSuccess(
    private val viewModel: MeViewModel
) : (BaseResult<Any>) -> Unit {
    /**
     * Runs only on a successful response. The result body is not read, and the saved user is
     * left as it is: this setting says nothing of the pay password.
     */
    override fun invoke(result: BaseResult<Any>) {
        viewModel.setPayPasswordLV.value = true
    }
}
