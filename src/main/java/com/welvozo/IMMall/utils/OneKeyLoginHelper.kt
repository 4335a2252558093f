package com.welvozo.IMMall.utils

import android.content.Context
import com.mobile.auth.gatewayauth.AuthUIControlClickListener
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener

/**
 * Carrier one-tap login (the number-authentication SDK). Results arrive as JSON at the token
 * listener: first for [checkEnv] (code 600024 when one-tap can run), then for
 * [requestLoginToken] (code 600000 with the token); failures go to onTokenFailed.
 */
class OneKeyLoginHelper(
    private val context: Context,
    tokenListener: TokenResultListener,
    clickListener: AuthUIControlClickListener
) {
    private val authHelper: PhoneNumberAuthHelper =
        PhoneNumberAuthHelper.getInstance(context, tokenListener).apply {
            setAuthSDKInfo(AUTH_SECRET)
            setUIClickListener(clickListener)
        }

    /** Asks whether this device and network support one-tap login. */
    fun checkEnv() {
        authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN)
    }

    /** Opens the carrier's authorisation page and asks for a login token. */
    fun requestLoginToken() {
        authHelper.getLoginToken(context, TOKEN_TIMEOUT_MILLIS)
    }

    /** Closes the authorisation page. */
    fun quitPage() {
        authHelper.quitLoginPage()
    }

    /** Hides the authorisation page's loading spinner. */
    fun hideLoading() {
        authHelper.hideLoginLoading()
    }

    companion object {
        /** The app's secret for the number-authentication service (a placeholder). */
        private const val AUTH_SECRET = "YOUR_NUMBER_AUTH_SECRET"
        private const val TOKEN_TIMEOUT_MILLIS = 5000
    }
}
