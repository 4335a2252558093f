/*
 * Success handler: sets reValidateLV to true, whatever the response data holds.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

/**
 * 重新校验成功
 */
class ReValidateSuccess(private val viewModel: MeViewModel) :
    (BaseResult<Any>) -> Unit {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.reValidateLV.value = true
    }
}
