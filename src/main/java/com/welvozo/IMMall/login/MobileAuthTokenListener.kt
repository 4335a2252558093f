/*
 * Receives one-key login token results for MainLoginActivity and turns them into UI steps, parsing
 * each non-null JSON payload with Gson into MoblieAuthResult.
 */
package com.welvozo.IMMall.login

import com.google.gson.Gson
import com.mobile.auth.gatewayauth.TokenResultListener
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.bean.MoblieAuthResult

class MobileAuthTokenListener(val activity: MainLoginActivity) : TokenResultListener {
    override fun onTokenFailed(json: String?) {
        // With curAuthType 0 no explicit request was made, so a failure only falls back to the
        // code tab. With 1 it hides the loading and toasts the parsed message.
        when (activity.curAuthType) {
            0 -> {
                activity.switchTab(1)
            }
            1 -> {
                if (json == null) return
                activity.hideLoginLoading()
                val authResult = Gson().fromJson(json, MoblieAuthResult::class.java)
                ToastUtil.toastShortMessage(authResult.msg)
            }
        }
    }

    override fun onTokenSuccess(json: String?) {
        if (json == null) return
        val authResult = Gson().fromJson(json, MoblieAuthResult::class.java)
        // 600000 closes the auth page and logs in with the token through codeLoginFragment. 600024
        // marks auto auth as supported, shows the code tab and requests a token. Other codes do
        // nothing.
        when (authResult.code) {
            "600000" -> {
                activity.quitLoginPage()
                activity.showProgress()
                activity.codeLoginFragment.loginByToken(authResult.token)
            }
            "600024" -> {
                activity.codeLoginFragment.setIsSupportAutoAuth(true)
                activity.switchTab(1)
                activity.mobileAuth()
            }
        }
    }
}
