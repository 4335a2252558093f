/*
 * Turns a result code into user feedback. 200 does nothing, 505 opens the recharge dialog over the
 * top activity, and login-error codes show an expiry toast and log out. Any other code toasts the
 * message unless showToast is false.
 */
package com.tencent.qcloud.tuicore.util.net

import com.tencent.qcloud.tuicore.util.ActivityUtils
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.UserManager
import com.tencent.qcloud.tuicore.util.showRechargeDialog

object NetError {
    fun handleNetError(msg: String, code: Int, o: Any?, showToast: Boolean = true) {
        if (code == NetCode.ERROR_CODE_OK) {
            return
        } else if (code == NetCode.ERROR_CODE_RECHARGE) {
            //充值进行弹窗
            val topActivity = ActivityUtils.getTopActivity()
            // With no activity on top, the recharge case does nothing at all, not even a toast.
            if (null != topActivity) {
                showRechargeDialog(topActivity, msg)
            }
            return
        }
        // Login errors always toast and log out, even when showToast is false.
        if (NetCode.ERROR_CODE_LOGIN_ERROR.contains(code)) {
            //token失效，需要重新登录

            ToastUtil.toastShortMessage("登录状态过期")
            UserManager.logout()
        } else if (showToast) {
            ToastUtil.toastShortMessage(msg)
        }
    }
}
