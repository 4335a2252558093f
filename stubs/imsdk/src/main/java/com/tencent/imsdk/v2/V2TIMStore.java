// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. This class is not part of the SDK's API: it is the in-process store that
// plays the IM server's part (who is logged in, profiles, group members, unread counts), so that
// tests and the REST server stand-in running in the same JVM can add other users' data.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

public final class V2TIMStore {
    private V2TIMStore() {
    }

    /** Accepts any non-empty signature: the check used until a test or runner plugs in its own. */
    private static final BiPredicate<String, String> ANY_NON_EMPTY_SIG =
            (userId, sig) -> sig != null && !sig.isEmpty();

    private static BiPredicate<String, String> userSigVerifier = ANY_NON_EMPTY_SIG;

    // State of the SDK instance in this process.
    static int sdkAppId;
    static boolean initialized;
    static int logLevel = V2TIMSDKConfig.V2TIM_LOG_INFO;
    static String loginUser;

    private static final Map<String, String[]> profiles = new HashMap<>();
    private static final Map<String, LinkedHashMap<String, Integer>> groups = new HashMap<>();
    private static final Map<String, Map<String, Long>> unread = new HashMap<>();

    /**
     * Sets the check that login applies to (userId, userSig): the IM server's signature check. The
     * tests and the runner set it to the REST server stand-in's {@code checkUserSig}, which knows
     * the im_sign it issued to each user. Null restores the default (any non-empty signature).
     */
    public static synchronized void setUserSigVerifier(BiPredicate<String, String> verifier) {
        userSigVerifier = verifier == null ? ANY_NON_EMPTY_SIG : verifier;
    }

    static synchronized boolean checkUserSig(String userId, String userSig) {
        return userSigVerifier.test(userId, userSig);
    }

    /** Sets the IM profile (nick name, avatar URL) of a user; null values become empty. */
    public static synchronized void setUserProfile(String userId, String nickName, String faceUrl) {
        profiles.put(userId, new String[]{nickName == null ? "" : nickName, faceUrl == null ? "" : faceUrl});
    }

    /** Adds a user to a group (creating the group) with a V2TIM_GROUP_MEMBER_ROLE_* role, or changes the role. */
    public static synchronized void addGroupMember(String groupId, String userId, int role) {
        LinkedHashMap<String, Integer> members = groups.get(groupId);
        if (members == null) {
            members = new LinkedHashMap<>();
            groups.put(groupId, members);
        }
        members.put(userId, role);
    }

    /** Removes a user from a group; the group goes when its last member does. */
    public static synchronized void removeGroupMember(String groupId, String userId) {
        Map<String, Integer> members = groups.get(groupId);
        if (members == null) {
            return;
        }
        members.remove(userId);
        if (members.isEmpty()) {
            groups.remove(groupId);
        }
    }

    /** Sets how many messages of one conversation a user has not read; 0 clears it. */
    public static void setUnreadCount(String userId, String conversationId, long count) {
        boolean notify;
        synchronized (V2TIMStore.class) {
            Map<String, Long> counts = unread.get(userId);
            if (counts == null) {
                counts = new HashMap<>();
                unread.put(userId, counts);
            }
            if (count > 0) {
                counts.put(conversationId, count);
            } else {
                counts.remove(conversationId);
            }
            notify = userId.equals(loginUser);
        }
        if (notify) {
            V2TIMConversationManager.INSTANCE.notifyTotalUnread();
        }
    }

    /** Forgets every user, group, count and the login, and restores the default signature check. */
    public static synchronized void reset() {
        userSigVerifier = ANY_NON_EMPTY_SIG;
        sdkAppId = 0;
        initialized = false;
        logLevel = V2TIMSDKConfig.V2TIM_LOG_INFO;
        loginUser = null;
        profiles.clear();
        groups.clear();
        unread.clear();
    }

    static synchronized long totalUnread(String userId) {
        long total = 0;
        Map<String, Long> counts = unread.get(userId);
        if (counts != null) {
            for (long c : counts.values()) {
                total += c;
            }
        }
        return total;
    }

    /** Members of a group in joining order, or null when the group does not exist. */
    static synchronized List<V2TIMGroupMemberFullInfo> groupMembers(String groupId) {
        Map<String, Integer> members = groups.get(groupId);
        if (members == null) {
            return null;
        }
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : members.entrySet()) {
            String[] profile = profiles.get(e.getKey());
            list.add(new V2TIMGroupMemberFullInfo(e.getKey(),
                    profile == null ? "" : profile[0], profile == null ? "" : profile[1], e.getValue()));
        }
        return list;
    }

    private static Handler mainHandler;

    /** Runs r on the main thread later, as the SDK delivers its callbacks. */
    static synchronized void post(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
