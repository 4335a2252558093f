/*
 * Listens to the exchange password dialog: once the input is exactly six characters, it calls
 * exchangeCoin with the dialog payload as a string and the password.
 */
package com.welvozo.IMMall.wallet

import com.tencent.qcloud.tuicore.util.OnPwdChangeListener

class ExchangePwdListener(
    private val activity: ExchangeCoinActivity
) :
    OnPwdChangeListener {
    override fun onChange(pwd: String, any: Any?) {
        if (pwd.isEmpty()) {
            return
        }
        if (pwd.length == 6) {
            activity.viewModel.exchangeCoin(any.toString(), pwd)
        }
    }
}
