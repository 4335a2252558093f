package com.welvozo.IMMall.me

class ConfirmDeleteAccountFailure(private val viewModel: MeViewModel) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.deleteAccountLV.value = false
    }

}
