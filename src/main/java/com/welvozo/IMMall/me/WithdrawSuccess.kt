/*
 * Success callback that sets applyIntegralWithdrawLV to true without reading the response body.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

class WithdrawSuccess(private val viewModel: MeViewModel): (BaseResult<Any>)->Unit {

    override fun invoke(it: BaseResult<Any>) {
        viewModel.applyIntegralWithdrawLV.value = true
    }

}
