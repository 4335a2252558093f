package com.welvozo.IMMall

import android.app.Application
import android.content.Context
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.tuicalling.TUICallingService
import com.tencent.qcloud.tuicore.ServiceInitializer
import com.tencent.qcloud.tuicore.util.net.Net
import com.welvozo.IMMall.bean.task.TaskManager
import com.welvozo.lanma.R
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuiconversation.TUIConversationService

/**
 * The app's Application: keeps itself for DemoApplication.instance(), sets up the kit's context
 * and the REST client (base URL from the string resource server_base_url), and tracks the IM
 * sign-in state.
 */
class DemoApplication : Application() {

    private var state = LOGIN_STATE_LOGGING_IN

    /** LOGIN_STATE_LOGGING_IN until an IM sign-in succeeds, then LOGIN_STATE_LOGGED_IN. */
    val loginState: Int
        get() = state

    override fun onCreate() {
        super.onCreate()
        app = this
        ServiceInitializer.init(this)
        Net.initConfig(getString(R.string.server_base_url))
        TUICore.registerService("TUIChatService", TUIChatService.getInstance())
        TUICore.registerService("TUIConversationService", TUIConversationService())
        TUICore.registerService("TUICallingService", TUICallingService())
    }

    /** The IM SDKAppID (integer resource im_sdk_app_id). */
    fun getSdkAppId(): Int = resources.getInteger(R.integer.im_sdk_app_id)

    fun updateLoginState(state: Int) {
        this.state = state
    }

    fun setLoginState(state: Int) = updateLoginState(state)

    /** Reads the state again from the IM SDK: signed in when it has a login user. */
    fun refreshLoginState() {
        state = if (V2TIMManager.getInstance().loginUser.isNullOrEmpty()) LOGIN_STATE_LOGGING_IN
        else LOGIN_STATE_LOGGED_IN
    }

    /** After the IM sign-in: the state becomes signed in and the user's stored tasks are loaded. */
    fun onLoginSuccess() {
        state = LOGIN_STATE_LOGGED_IN
        TaskManager.configUserId(V2TIMManager.getInstance().loginUser ?: "")
    }

    companion object {
        const val LOGIN_STATE_LOGGING_IN = 0
        const val LOGIN_STATE_LOGGED_IN = 1

        private lateinit var app: DemoApplication

        @JvmStatic
        fun instance(): DemoApplication = app

        @JvmStatic
        fun getInstance(): DemoApplication = app

        @JvmStatic
        fun getAppContext(): Context = app.applicationContext
    }
}
