package com.welvozo.IMMall.me

/**
 * Failure handler: sets reValidateLV to false, ignoring message and code.
 */
class ReValidateFail(private val viewModel: MeViewModel) :
    (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.reValidateLV.value = false
    }
}
