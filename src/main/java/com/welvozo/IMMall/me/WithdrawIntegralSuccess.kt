/*
 * Success callback for the points withdrawal: posts true to withdrawLV and does not read the
 * response body it receives.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

class WithdrawIntegralSuccess :(BaseResult<Any>)->Unit {

    private val viewModel:MeViewModel

    constructor(viewModel: MeViewModel) : super() {
        this.viewModel = viewModel
    }

    override fun invoke(it: BaseResult<Any>) {

        viewModel.withdrawLV.value = true
    }


}
