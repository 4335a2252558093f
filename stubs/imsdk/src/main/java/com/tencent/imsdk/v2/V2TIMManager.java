// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared; state lives in
// V2TIMStore.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.util.Log;

/** Entry point of the IM SDK: initialisation, login and the feature managers. */
public class V2TIMManager {
    private static final String TAG = "V2TIMManager";
    private static final V2TIMManager INSTANCE = new V2TIMManager();

    /** Login before initSDK. */
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    /** A call that needs a logged-in user made while nobody is logged in. */
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    /** Empty user id. */
    static final int ERR_INVALID_PARAMETERS = 6017;
    /** The IM server refused the user signature. */
    static final int ERR_USER_SIG_INVALID = 70001;

    protected V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMGroupManager getGroupManager() {
        return V2TIMGroupManager.INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.INSTANCE;
    }

    /** Binds the SDK to an app id; must precede login. Returns false for an app id of 0 or less. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        if (sdkAppID <= 0) {
            return false;
        }
        synchronized (V2TIMStore.class) {
            V2TIMStore.sdkAppId = sdkAppID;
            V2TIMStore.initialized = true;
            V2TIMStore.logLevel = config == null ? V2TIMSDKConfig.V2TIM_LOG_INFO : config.getLogLevel();
        }
        log(Log.INFO, "initSDK " + sdkAppID);
        return true;
    }

    /**
     * Logs userID in, after checking userSig with the pluggable signature check of V2TIMStore.
     * Errors: 6013 before initSDK, 6017 for an empty user id, 70001 for a refused signature. A
     * login replaces the user logged in before.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        final int code;
        final String desc;
        synchronized (V2TIMStore.class) {
            if (!V2TIMStore.initialized) {
                code = ERR_SDK_NOT_INITIALIZED;
                desc = "sdk not init";
            } else if (userID == null || userID.isEmpty()) {
                code = ERR_INVALID_PARAMETERS;
                desc = "userID is empty";
            } else if (!V2TIMStore.checkUserSig(userID, userSig)) {
                code = ERR_USER_SIG_INVALID;
                desc = "userSig is invalid or expired";
            } else {
                V2TIMStore.loginUser = userID;
                code = 0;
                desc = null;
            }
        }
        log(code == 0 ? Log.INFO : Log.WARN, "login " + userID + (code == 0 ? " ok" : " failed " + code + " " + desc));
        if (code == 0) {
            V2TIMConversationManager.INSTANCE.notifyTotalUnread();
        }
        if (callback != null) {
            V2TIMStore.post(() -> {
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, desc);
                }
            });
        }
    }

    /** Logs the current user out; succeeds also when nobody is logged in. */
    public void logout(V2TIMCallback callback) {
        String user;
        synchronized (V2TIMStore.class) {
            user = V2TIMStore.loginUser;
            V2TIMStore.loginUser = null;
        }
        log(Log.INFO, "logout " + user);
        if (callback != null) {
            V2TIMStore.post(callback::onSuccess);
        }
    }

    /** The logged-in user's id, or null when nobody is logged in. */
    public String getLoginUser() {
        synchronized (V2TIMStore.class) {
            return V2TIMStore.loginUser;
        }
    }

    static void log(int priority, String msg) {
        int level;
        synchronized (V2TIMStore.class) {
            level = V2TIMStore.logLevel;
        }
        // SDK levels 3..6 are Android's DEBUG..ERROR; NONE (0) writes nothing.
        if (level != V2TIMSDKConfig.V2TIM_LOG_NONE && priority >= level) {
            Log.println(priority, TAG, msg);
        }
    }
}
