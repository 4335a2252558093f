package com.welvozo.IMMall.me

class CreateVipOrderFailure(private val viewModel: MeViewModel) : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        viewModel.createVipOrderLV.value =false
    }
}
