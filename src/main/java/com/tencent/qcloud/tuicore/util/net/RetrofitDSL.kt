package com.tencent.qcloud.tuicore.util.net

import retrofit2.Call

/**
 * Holds one request's Call and callbacks; the setters are private, so callbacks can be set only
 * through the DSL functions.
 */
class RetrofitDSL<T> {
    var api: Call<T>? = null
    internal var onSuccess: ((T) -> kotlin.Unit)? = null
        private set
    internal var onComplete: (() -> kotlin.Unit)? = null
        private set
    internal var onFail: ((String, Int) -> kotlin.Unit)? = null
        private set
    /**
     * Returning true hides the generic error toast; the login-expiry toast and the recharge dialog
     * still appear.
     */
    internal var hideErrorToast: (() -> Boolean)? = null
        private set
    /**
     * Afterwards every ?.invoke on these callbacks does nothing.
     */
    internal fun clean() {
        onSuccess = null
        onComplete = null
        onFail = null
        hideErrorToast = null
    }
    fun onSuccess(block: ((T) -> kotlin.Unit)) {
        onSuccess = block
    }
    fun onComplete(block: (() -> kotlin.Unit)) {
        onComplete = block
    }
    fun onFail(block: ((String, Int) -> kotlin.Unit)) {
        onFail = block
    }
    fun hideErrorToast(block: (() -> Boolean)) {
        hideErrorToast = block
    }
}
