/*
 * Failure callback that sets bindWechatLV to false and drops the message and code.
 */
package com.welvozo.IMMall.me

class BindWechatFail(private val viewModel: MeViewModel): (String, Int)->Unit {

    override fun invoke(msg: String, code: Int) {
        viewModel.bindWechatLV.value = false
    }

}
