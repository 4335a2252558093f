/*
 * Success callback that sets bindLineNotifyPhoneLV to true without reading the response body.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

class BindLineNotifyPhoneSuccess(private val viewModel: MeViewModel): (BaseResult<Any>)->Unit {

    override fun invoke(it: BaseResult<Any>) {
        viewModel.bindLineNotifyPhoneLV.value = true
    }

}
