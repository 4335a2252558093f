package com.welvozo.IMMall.me

class ConfirmDeleteAccountFailure(private val viewModel: MeViewModel) : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        viewModel.deleteAccountLV.value = false
    }

}
