package com.welvozo.IMMall.me

/**
 * Failure handler: sets deleteAccountLV to false, ignoring message and code.
 */
class RemoveAccountFail(private val viewModel: MeViewModel) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.deleteAccountLV.value = false
    }
}
