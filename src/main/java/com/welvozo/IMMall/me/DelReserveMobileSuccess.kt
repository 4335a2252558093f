package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

class DelReserveMobileSuccess(private val viewModel: MeViewModel) :
    (BaseResult<Boolean>) -> Unit {
    override fun invoke(result: BaseResult<Boolean>) {
        viewModel.deleteAccountLV.value = true
    }
}
