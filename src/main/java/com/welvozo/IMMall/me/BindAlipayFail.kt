/*
 * Failure callback that sets bindAliPayLV to false and drops the message and code.
 */
package com.welvozo.IMMall.me

class BindAlipayFail(private val viewModel: MeViewModel): (String, Int)->Unit {

    override fun invoke(msg: String, code: Int) {
        viewModel.bindAliPayLV.value = false
    }

}
