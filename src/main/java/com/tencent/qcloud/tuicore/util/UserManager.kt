package com.tencent.qcloud.tuicore.util

import android.app.Activity
import com.google.gson.Gson
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.bean.IMLoginUserInfo
import com.tencent.qcloud.tuicore.bean.UserBean

/**
 * The logged-in user's profile as the app last fetched it (kept in SPUtils as JSON, so it
 * survives restarts), and the end of a session.
 */
object UserManager {
    private const val KEY_LOCAL_USER = "localUser"
    private const val KEY_TOKEN = "userToken"

    private var cached: UserBean? = null
    private var cachedJson: String? = null

    /** The saved profile of the logged-in user; null when nobody is logged in. */
    @JvmStatic
    fun getLocalUser(): UserBean? {
        val json = SPUtils.getInstance().getString(KEY_LOCAL_USER)
        if (json.isEmpty()) {
            return null
        }
        if (json != cachedJson) {
            cached = Gson().fromJson(json, UserBean::class.java)
            cachedJson = json
        }
        return cached
    }

    /** Property form of [getLocalUser]. */
    val localUser: UserBean?
        @JvmName("localUser") get() = getLocalUser()

    /** Saves the logged-in user's profile (e.g. after fetching it, or after changing a field). */
    @JvmStatic
    fun saveUserInfo(user: UserBean) {
        SPUtils.getInstance().put(KEY_LOCAL_USER, Gson().toJson(user), true)
    }

    /**
     * Ends the session: forgets the REST token, the saved profile and the IM credentials (so the
     * next launch does not log in by itself), logs out of IM, closes every open screen and opens
     * the login screen.
     */
    @JvmStatic
    fun logout() {
        SPUtils.getInstance().put(KEY_TOKEN, "", true)
        SPUtils.getInstance().put(KEY_LOCAL_USER, "", true)
        IMLoginUserInfo.getInstance().clear()
        TUILogin.logout(null)
        TUICore.startActivity(ActivityUtils.getTopActivity(), "MainLoginActivity", null)
        // getTopActivity skips finishing activities, so this walks down the whole stack.
        val finished = HashSet<Activity>()
        while (true) {
            val activity = ActivityUtils.getTopActivity() ?: break
            if (!finished.add(activity)) break
            activity.finish()
        }
    }
}
