package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

class OpenMsgCoinSuccess(private val viewModel: MeViewModel) : (BaseResult<Any>) -> Unit {
    override fun invoke(it: BaseResult<Any>) {
        // Stores the response data as text, whatever its type; missing data stays null.
        viewModel.openMsgCoinLV.value = it.data?.toString()
    }
}
