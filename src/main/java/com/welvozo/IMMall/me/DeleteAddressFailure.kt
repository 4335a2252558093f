package com.welvozo.IMMall.me

import com.welvozo.IMMall.bean.Address

class DeleteAddressFailure(private val viewModel: MeViewModel, private val address: Address) :
    (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.deleteAddressLV.value = Pair(false, address)
    }

}
