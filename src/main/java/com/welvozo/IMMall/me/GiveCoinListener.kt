/*
 * Once the password dialog holds six characters, sends a give request with the activity's
 * friendId, the bundle's text and the password.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.util.OnPwdChangeListener

class GiveCoinListener(val activity: ApplicationCoinRechargeActivity): OnPwdChangeListener {
    override fun onChange(msg: String, bundle: Any?) {
        if (msg.isNotEmpty() && msg.length == 6) {
            activity.viewModel.giveCoinToUser(activity.friendId, bundle.toString(), msg)
        }
    }
}
