package com.welvozo.IMMall.me

class DeleteAccountFailure(private val viewModel: MeViewModel) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.deleteAccountLV.value = false
    }

}
