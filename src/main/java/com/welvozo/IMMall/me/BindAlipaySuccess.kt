/*
 * Success callback that sets bindAliPayLV to true without reading the response body.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

class BindAlipaySuccess(private val viewModel: MeViewModel): (BaseResult<Any>)->Unit {

    override fun invoke(it: BaseResult<Any>) {
        viewModel.bindAliPayLV.value = true
    }

}
