/*
 * Collects the call and the callbacks for one request made through the ViewModel retrofit helper.
 * The public functions only store blocks. The helper reads them through the internal properties
 * once the response is known. clean drops every callback so nothing fires after cancellation.
 */
package com.tencent.qcloud.tuicore.util.net

import retrofit2.Call

class RetrofitDSL<T> {
    @JvmField
    var api: Call<out T>? = null
    fun setApi(call: Call<out T>?) {
        api = call
    }
    internal var onSuccess: ((T) -> kotlin.Unit)? = null
        private set
    internal var onComplete: (() -> kotlin.Unit)? = null
        private set
    internal var onFail: ((String, Int) -> kotlin.Unit)? = null
        private set
    internal var hideErrorToast: (() -> Boolean)? = null
        private set
    internal fun clean() {
        onSuccess = null
        onComplete = null
        onFail = null
        hideErrorToast = null
    }
    /**
     * Each setter replaces any block set before it, so only the last one set is used.
     */
    fun onSuccess(success: ((T) -> kotlin.Unit)) {
        onSuccess = success
    }
    fun onComplete(block: (() -> kotlin.Unit)) {
        onComplete = block
    }
    fun onFail(fail: ((String, Int) -> kotlin.Unit)) {
        onFail = fail
    }
    fun hideErrorToast(block: (() -> Boolean)) {
        hideErrorToast = block
    }
}
