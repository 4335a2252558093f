package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.Address

class DeleteAddressSuccess(private val viewModel: MeViewModel, private val address: Address) :
    (BaseResult<Any>) -> Unit {
    override fun invoke(result: BaseResult<Any>) {
        viewModel.deleteAddressLV.value = Pair(true, address)
    }

}
