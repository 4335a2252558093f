/*
 * Failure callback that resets meInfoLV to null; the message and code are ignored.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class MeInfoFail(
    private val viewModel: UserViewModel
): (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.meInfoLV.value = null
    }
}
