/*
 * Listens to the withdraw password dialog: input of exactly six characters calls
 * applyIntegralWithdraw with the password first, then the payload as a string and the current
 * payType.
 */
package com.welvozo.IMMall.wallet

import com.tencent.qcloud.tuicore.util.OnPwdChangeListener

class WithdrawPwdListener(
    private val activity: ApplyWithdrawActivity
) :
    OnPwdChangeListener {
    override fun onChange(pwd: String, any: Any?) {
        if (pwd.isEmpty()) {
            return
        }
        if (pwd.length == 6) {
            activity.viewModel.applyIntegralWithdraw(pwd, any.toString(),activity.payType)
        }
    }
}
