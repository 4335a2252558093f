package com.tencent.qcloud.tuicore.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qcloud.tuicore.ServiceInitializer;

/**
 * The IM credentials of the last login and whether the next launch logs in by itself. Every
 * value is read from and written to SharedPreferences at once, so it survives restarts of the
 * app.
 */
public class IMLoginUserInfo {
    private static final String SP_NAME = "im_login_user_info";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_SIG = "userSig";
    private static final String KEY_AUTO_LOGIN = "autoLogin";
    private static final String KEY_DEBUG_LOGIN = "debugLogin";

    private static final IMLoginUserInfo INSTANCE = new IMLoginUserInfo();

    private IMLoginUserInfo() {
    }

    public static IMLoginUserInfo getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences sp() {
        return ServiceInitializer.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return sp().getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        sp().edit().putString(KEY_USER_ID, userId).commit();
    }

    public String getUserSig() {
        return sp().getString(KEY_USER_SIG, "");
    }

    public void setUserSig(String userSig) {
        sp().edit().putString(KEY_USER_SIG, userSig).commit();
    }

    /** Whether the splash screen logs in with the saved credentials instead of showing login. */
    public boolean isAutoLogin() {
        return sp().getBoolean(KEY_AUTO_LOGIN, false);
    }

    public void setAutoLogin(boolean autoLogin) {
        sp().edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).commit();
    }

    /** Whether the credentials came from this app's own login (not a debug user list). */
    public boolean isDebugLogin() {
        return sp().getBoolean(KEY_DEBUG_LOGIN, false);
    }

    public void setDebugLogin(boolean debugLogin) {
        sp().edit().putBoolean(KEY_DEBUG_LOGIN, debugLogin).commit();
    }

    /** Forgets the credentials and the auto-login choice (on logout). */
    public void clear() {
        sp().edit().clear().commit();
    }

    @Override
    public String toString() {
        return "IMLoginUserInfo{userId=" + getUserId() + ", autoLogin=" + isAutoLogin()
                + ", debugLogin=" + isDebugLogin() + "}";
    }
}
