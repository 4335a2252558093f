package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

class CreateCoinOrderSuccess(private val viewModel: MeViewModel) : (BaseResult<Any>) -> Unit {
    override fun invoke(p1: BaseResult<Any>) {
        viewModel.createCoinOrderLV.value = p1.data?.toString()
    }
}
