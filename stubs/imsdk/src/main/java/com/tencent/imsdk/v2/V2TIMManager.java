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

    /** Sends a text message from the logged-in user to userID (a shortcut of the message manager). */
    public V2TIMMessage sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = V2TIMMessageManager.INSTANCE.createTextMessage(text);
        V2TIMMessageManager.INSTANCE.sendMessage(message, userID, null, callback);
        return message;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return V2TIMFriendshipManager.INSTANCE;
    }

    /** IM profiles of users (nick name, avatar, signature); unknown users have empty fields. */
    public void getUsersInfo(java.util.List<String> userIDList, V2TIMValueCallback<java.util.List<V2TIMUserFullInfo>> callback) {
        java.util.List<V2TIMUserFullInfo> list = new java.util.ArrayList<>();
        if (userIDList != null) {
            for (String id : userIDList) {
                String[] p = V2TIMStore.profileOf(id);
                list.add(new V2TIMUserFullInfo(id, p[0], p[1], V2TIMStore.signatureOf(id)));
            }
        }
        V2TIMStore.post(() -> callback.onSuccess(list));
    }

    /**
     * The logged-in user joins a group. A group that forbids joining answers 10007, an unknown one
     * 10010; otherwise he becomes an ordinary member at once (no admin here approves requests).
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        String user = getLoginUser();
        int code;
        synchronized (V2TIMStore.class) {
            V2TIMStore.GroupData g = groupID == null ? null : V2TIMStore.groupDataOf(groupID);
            if (user == null) {
                code = ERR_SDK_NOT_LOGGED_IN;
            } else if (g == null) {
                code = V2TIMGroupManager.ERR_GROUP_NOT_FOUND;
            } else if (g.addOpt == V2TIMGroupInfo.V2TIM_GROUP_ADD_FORBID) {
                code = V2TIMGroupManager.ERR_NO_PERMISSION;
            } else {
                code = 0;
                if (V2TIMStore.roleOf(groupID, user) == 0) {
                    V2TIMStore.addGroupMember(groupID, user, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
                }
            }
        }
        V2TIMGroupManager.finish(callback, code);
    }

    /** The logged-in user leaves a group; the owner cannot (10007), he dismisses it instead. */
    public void quitGroup(String groupID, V2TIMCallback callback) {
        String user = getLoginUser();
        int code;
        synchronized (V2TIMStore.class) {
            code = V2TIMGroupManager.check(user, groupID, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
            if (code == 0 && V2TIMStore.roleOf(groupID, user) == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER) {
                code = V2TIMGroupManager.ERR_NO_PERMISSION;
            } else if (code == 0) {
                V2TIMStore.removeGroupMember(groupID, user);
            }
        }
        V2TIMGroupManager.finish(callback, code);
    }

    /** The owner dismisses a group: it goes with all its members. */
    public void dismissGroup(String groupID, V2TIMCallback callback) {
        String user = getLoginUser();
        int code;
        synchronized (V2TIMStore.class) {
            code = V2TIMGroupManager.check(user, groupID, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER);
            if (code == 0) {
                V2TIMStore.dismissGroup(groupID);
            }
        }
        V2TIMGroupManager.finish(callback, code);
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.INSTANCE;
    }

    /** Online for the user logged in here, offline for everyone else. Error 6014 when logged out. */
    public void getUserStatus(java.util.List<String> userIDList, V2TIMValueCallback<java.util.List<V2TIMUserStatus>> callback) {
        String user = getLoginUser();
        if (user == null) {
            V2TIMStore.post(() -> callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        java.util.List<V2TIMUserStatus> list = new java.util.ArrayList<>();
        if (userIDList != null) {
            for (String id : userIDList) {
                list.add(new V2TIMUserStatus(id, user.equals(id)
                        ? V2TIMUserStatus.V2TIM_USER_STATUS_ONLINE : V2TIMUserStatus.V2TIM_USER_STATUS_OFFLINE));
            }
        }
        V2TIMStore.post(() -> callback.onSuccess(list));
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
        // Checked outside the store's lock: the check asks the REST server stand-in, whose routes lock their
        // store and then this one.
        boolean sigOk = userID != null && !userID.isEmpty() && V2TIMStore.checkUserSig(userID, userSig);
        synchronized (V2TIMStore.class) {
            if (!V2TIMStore.initialized) {
                code = ERR_SDK_NOT_INITIALIZED;
                desc = "sdk not init";
            } else if (userID == null || userID.isEmpty()) {
                code = ERR_INVALID_PARAMETERS;
                desc = "userID is empty";
            } else if (!sigOk) {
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
