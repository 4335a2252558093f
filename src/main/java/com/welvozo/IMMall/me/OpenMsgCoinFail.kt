/*
 * Failure handler: sets openMsgCoinLV to null, ignoring message and code.
 */
package com.welvozo.IMMall.me

class OpenMsgCoinFail(private val viewModel: MeViewModel) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.openMsgCoinLV.value = null
    }
}
