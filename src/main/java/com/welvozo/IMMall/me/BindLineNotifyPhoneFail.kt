/*
 * Failure callback that sets bindLineNotifyPhoneLV to false and drops the message and code.
 */
package com.welvozo.IMMall.me

class BindLineNotifyPhoneFail(private val viewModel: MeViewModel): (String, Int)->Unit {

    override fun invoke(msg: String, code: Int) {
        viewModel.bindLineNotifyPhoneLV.value = false
    }

}
