/*
 * Failure callback that clears sbRechargeTagLV to null, discarding the error message and code.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class SbRechargeTagFail(
    private val viewModel: UserViewModel
): (String, Int) -> Unit {

    override fun invoke(msg: String, code: Int) {
        viewModel.sbRechargeTagLV.value = null
    }
}
