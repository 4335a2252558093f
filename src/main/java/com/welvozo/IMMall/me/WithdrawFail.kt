/*
 * Failure callback that sets applyIntegralWithdrawLV to false and drops the message and code.
 */
package com.welvozo.IMMall.me

class WithdrawFail(private val viewModel: MeViewModel): (String, Int)->Unit {

    override fun invoke(msg: String, code: Int) {
        viewModel.applyIntegralWithdrawLV.value = false
    }

}
