package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

class CreateCoinOrderSuccess(private val viewModel: MeViewModel) : (BaseResult<Any>) -> Unit {
    override fun invoke(result: BaseResult<Any>) {
        viewModel.createCoinOrderLV.value = result.data?.toString()
    }
}
