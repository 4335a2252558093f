package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

/**
 * Success handler: sets deleteAccountLV to true, whatever the response data holds.
 */
class RemoveAccountSuccess(private val viewModel: MeViewModel) : (BaseResult<Any>) -> Unit {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.deleteAccountLV.value = true
    }
}
