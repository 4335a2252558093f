/*
 * Sends the withdrawal dialog's password to sbWithdraw with the amount and current payType once it
 * is exactly six characters.
 */
package com.welvozo.IMMall.sb

import com.tencent.qcloud.tuicore.util.OnPwdChangeListener

class WithdrawPwdListener(private val activity: SBWithdrawActivity, private val money: String) : OnPwdChangeListener {
    override fun onChange(pwd: String, extra: Any?) {
        if (!pwd.isNullOrEmpty() && pwd.length == 6) {
            activity.userViewModel.sbWithdraw(money, pwd, activity.payType)
        }
    }
}
