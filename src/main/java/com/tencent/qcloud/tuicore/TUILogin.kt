package com.tencent.qcloud.tuicore

import android.content.Context
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.qcloud.tuicore.interfaces.TUICallback

/**
 * Logs the kit into the IM SDK: initialises the SDK with the app's SDKAppID, then logs the user
 * in with the signature the app's server issued. Callbacks come on the main thread.
 */
object TUILogin {

    @JvmStatic
    fun login(context: Context, sdkAppId: Int, userId: String?, userSig: String?, callback: TUICallback?) {
        login(context, sdkAppId, userId, userSig, null, callback)
    }

    @JvmStatic
    fun login(
        context: Context,
        sdkAppId: Int,
        userId: String?,
        userSig: String?,
        config: TUILoginConfig?,
        callback: TUICallback?
    ) {
        val sdkConfig = V2TIMSDKConfig()
        config?.let { sdkConfig.logLevel = it.logLevel }
        // initSDK only refuses an app id of 0 or less; login then reports the SDK uninitialised.
        V2TIMManager.getInstance().initSDK(context.applicationContext ?: context, sdkAppId, sdkConfig)
        V2TIMManager.getInstance().login(userId, userSig, object : V2TIMCallback {
            override fun onSuccess() {
                callback?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                callback?.onError(code, desc ?: "")
            }
        })
    }

    /** Logs the current user out of the IM SDK. */
    @JvmStatic
    fun logout(callback: TUICallback?) {
        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() {
                callback?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                callback?.onError(code, desc ?: "")
            }
        })
    }

    /** The id of the user logged into the IM SDK, or null when nobody is. */
    @JvmStatic
    fun getLoginUser(): String? = V2TIMManager.getInstance().loginUser
}
