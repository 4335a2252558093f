package com.welvozo.IMMall.me

class CreateVipOrderFailure(private val viewModel: MeViewModel) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.createVipOrderLV.value =false
    }
}
