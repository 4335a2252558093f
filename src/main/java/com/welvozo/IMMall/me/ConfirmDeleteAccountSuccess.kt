package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

class ConfirmDeleteAccountSuccess(private val viewModel: MeViewModel) : (BaseResult<Any>) -> Unit {
    override fun invoke(result: BaseResult<Any>) {
        viewModel.deleteAccountLV.value = true
    }

}
