package com.welvozo.IMMall.me

class CreateCoinOrderFailure(private val viewModel: MeViewModel) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.createCoinOrderLV.value = null
    }
}
