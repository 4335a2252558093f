package com.welvozo.IMMall.me

import com.welvozo.IMMall.bean.Address

class DeleteAddressFailure(private val viewModel: MeViewModel, private val address: Address) :
    (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        viewModel.deleteAddressLV.value = Pair(false, address)
    }

}
