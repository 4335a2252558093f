/*
 * Success callback that sets bindWechatLV to true without reading the response body.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

class BindWechatSuccess(private val viewModel: MeViewModel): (BaseResult<Any>)->Unit {

    override fun invoke(it: BaseResult<Any>) {
        viewModel.bindWechatLV.value = true
    }

}
