/*
 * Failure callback that clears vipConfigsLV to null, ignoring the message and the code.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class VipConfigsFail(
    private val viewModel: UserViewModel
): (String, Int) -> Unit {

    override fun invoke(msg: String, code: Int) {
        viewModel.vipConfigsLV.value = null
    }
}
