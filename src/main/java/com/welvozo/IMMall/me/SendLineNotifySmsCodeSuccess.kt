package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

/**
 * Success handler: sets sendLineNotifySmsCodeLV to true and ignores the response data.
 */
class SendLineNotifySmsCodeSuccess(private val viewModel: MeViewModel) :
    (BaseResult<Any>) -> Unit {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.sendLineNotifySmsCodeLV.value = true
    }
}
