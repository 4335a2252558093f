package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

class CreateVipOrderSuccess(private val viewModel: MeViewModel) : (BaseResult<Any>) -> Unit {
    override fun invoke(result: BaseResult<Any>) {
        viewModel.createVipOrderLV.value = true
    }
}
