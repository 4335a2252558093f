// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. This class is not part of the SDK's API: it is the in-process store that
// plays the IM server's part (who is logged in, profiles, group members, unread counts), so that
// tests and the REST server stand-in running in the same JVM can add other users' data.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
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
    /** groupId -> userId -> the member's name card (his name in that group only). */
    static final Map<String, Map<String, String>> nameCards = new HashMap<>();

    /**
     * Sets the check that login applies to (userId, userSig): the IM server's signature check. The
     * tests and the runner set it to the REST server stand-in's {@code checkUserSig}, which knows
     * the im_sign it issued to each user. Null restores the default (any non-empty signature).
     */
    public static synchronized void setUserSigVerifier(BiPredicate<String, String> verifier) {
        userSigVerifier = verifier == null ? ANY_NON_EMPTY_SIG : verifier;
    }

    static boolean checkUserSig(String userId, String userSig) {
        BiPredicate<String, String> verifier;
        synchronized (V2TIMStore.class) {
            verifier = userSigVerifier;
        }
        return verifier.test(userId, userSig);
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
        GroupData g = groupData.get(groupId);
        if (g != null && role == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER) {
            g.owner = userId;  // the group was handed over
        }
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
        nameCards.clear();
        clearMessages();
        clearFriendsAndGroupData();
        // A fresh SDK process: nobody listens yet (screens of an earlier run must not hear this one).
        V2TIMConversationManager.INSTANCE.listeners.clear();
        V2TIMFriendshipManager.INSTANCE.listeners.clear();
        V2TIMMessageManager.INSTANCE.listeners.clear();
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
            V2TIMGroupMemberFullInfo info = new V2TIMGroupMemberFullInfo(e.getKey(),
                    profile == null ? "" : profile[0], profile == null ? "" : profile[1], e.getValue());
            info.setNameCard(nameCards.getOrDefault(groupId, Collections.emptyMap()).get(e.getKey()));
            list.add(info);
        }
        return list;
    }

    // ---- Messages and conversations (V2TIMMessageManager, V2TIMConversationManager) ----

    /** One user's state of one conversation: listed or deleted, pinned, draft, history cleared up to. */
    static final class ConversationState {
        boolean listed;
        boolean pinned;
        String draftText;
        long draftTime;
        long clearedSeq;
    }

    private static long lastSeq;
    /** Messages of each conversation in sending order, keyed by messageKey. */
    private static final Map<String, List<V2TIMMessage>> messages = new HashMap<>();
    /** userId -> conversation id as that user sees it ("c2c_peer", "group_id") -> state. */
    private static final Map<String, Map<String, ConversationState>> conversationStates = new HashMap<>();
    /** userId -> ids of the messages that user deleted for himself. */
    private static final Map<String, Set<String>> deletedMessages = new HashMap<>();

    /** The IM profile of a user as {nickName, faceUrl}; empty strings when unknown. */
    static synchronized String[] profileOf(String userId) {
        String[] p = userId == null ? null : profiles.get(userId);
        return p == null ? new String[]{"", ""} : p;
    }

    /**
     * Delivers msg from sender to the C2C peer receiver or to the group groupID: the message gets
     * its id, sequence and time, lands in the conversation of every participant (for a group, its
     * members in this store, and always the sender) and counts as unread for all but the sender.
     * The logged-in user's listeners hear of it. Tests use this to let another user send.
     */
    public static V2TIMMessage deliver(String sender, V2TIMMessage msg, String receiver, String groupID) {
        List<String> participants = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            lastSeq++;
            msg.seq = lastSeq;
            msg.msgID = "msg_" + lastSeq + "_" + System.nanoTime();
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.sender = sender;
            msg.groupID = groupID;
            msg.receiver = groupID == null ? receiver : null;
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            messages.computeIfAbsent(messageKey(sender, receiver, groupID), k -> new ArrayList<>()).add(msg);
            participants.add(sender);
            if (groupID == null) {
                if (!receiver.equals(sender)) {
                    participants.add(receiver);
                }
            } else if (groups.get(groupID) != null) {
                for (String member : groups.get(groupID).keySet()) {
                    if (!participants.contains(member)) {
                        participants.add(member);
                    }
                }
            }
            for (String user : participants) {
                String conversationId = groupID != null ? "group_" + groupID
                        : "c2c_" + (user.equals(sender) ? receiver : sender);
                conversationState(user, conversationId).listed = true;
                if (!user.equals(sender)) {
                    Map<String, Long> counts = unread.computeIfAbsent(user, k -> new HashMap<>());
                    counts.merge(conversationId, 1L, Long::sum);
                }
            }
        }
        String login = V2TIMManager.getInstance().getLoginUser();
        if (login != null && participants.contains(login)) {
            if (!login.equals(sender)) {
                V2TIMMessageManager.INSTANCE.notifyNewMessage(msg);
            }
            V2TIMConversationManager.INSTANCE.notifyConversationChanged(msg.conversationIdForReader());
            V2TIMConversationManager.INSTANCE.notifyTotalUnread();
        }
        return msg;
    }

    static String messageKey(String user, String peer, String groupID) {
        if (groupID != null) {
            return "group_" + groupID;
        }
        return user.compareTo(peer) <= 0 ? "c2c_" + user + "|" + peer : "c2c_" + peer + "|" + user;
    }

    /** The key of messages for conversationId ("c2c_peer"/"group_id") as user sees it. */
    static String messageKey(String user, String conversationId) {
        if (conversationId.startsWith("group_")) {
            return conversationId;
        }
        return messageKey(user, conversationId.substring(4), null);
    }

    static synchronized ConversationState conversationState(String user, String conversationId) {
        return conversationStates.computeIfAbsent(user, k -> new HashMap<>())
                .computeIfAbsent(conversationId, k -> new ConversationState());
    }

    /** Conversation ids user has listed. */
    static synchronized List<String> listedConversations(String user) {
        List<String> ids = new ArrayList<>();
        Map<String, ConversationState> states = conversationStates.get(user);
        if (states != null) {
            for (Map.Entry<String, ConversationState> e : states.entrySet()) {
                if (e.getValue().listed) {
                    ids.add(e.getKey());
                }
            }
        }
        return ids;
    }

    /** The messages of a conversation user can still see (not cleared, not deleted), oldest first. */
    static synchronized List<V2TIMMessage> visibleMessages(String user, String conversationId) {
        List<V2TIMMessage> all = messages.get(messageKey(user, conversationId));
        List<V2TIMMessage> list = new ArrayList<>();
        if (all == null) {
            return list;
        }
        ConversationState state = conversationState(user, conversationId);
        Set<String> deleted = deletedMessages.get(user);
        for (V2TIMMessage m : all) {
            if (m.seq > state.clearedSeq && (deleted == null || !deleted.contains(m.msgID))) {
                list.add(m);
            }
        }
        return list;
    }

    /** Every conversation id (as user sees it) whose messages user can read. */
    static synchronized List<String> readableConversations(String user) {
        List<String> ids = new ArrayList<>(listedConversations(user));
        for (String key : messages.keySet()) {
            String id = null;
            if (key.startsWith("group_")) {
                LinkedHashMap<String, Integer> members = groups.get(key.substring(6));
                if (members != null && members.containsKey(user)) {
                    id = key;
                }
            } else {
                String[] pair = key.substring(4).split("\\|", 2);
                if (pair[0].equals(user)) {
                    id = "c2c_" + pair[1];
                } else if (pair.length > 1 && pair[1].equals(user)) {
                    id = "c2c_" + pair[0];
                }
            }
            if (id != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** Hides the history of a conversation from user up to now; the conversation stays listed. */
    static synchronized void clearHistory(String user, String conversationId) {
        conversationState(user, conversationId).clearedSeq = lastSeq;
        Map<String, Long> counts = unread.get(user);
        if (counts != null) {
            counts.remove(conversationId);
        }
    }

    static synchronized void deleteForUser(String user, String msgID) {
        deletedMessages.computeIfAbsent(user, k -> new HashSet<>()).add(msgID);
    }

    static synchronized long unreadOf(String user, String conversationId) {
        Map<String, Long> counts = unread.get(user);
        Long c = counts == null ? null : counts.get(conversationId);
        return c == null ? 0 : c;
    }

    /** Whether user belongs to the group (false when the group is unknown here). */
    static synchronized boolean isGroupMember(String groupId, String user) {
        LinkedHashMap<String, Integer> members = groups.get(groupId);
        return members != null && members.containsKey(user);
    }

    private static synchronized void clearMessages() {
        lastSeq = 0;
        messages.clear();
        conversationStates.clear();
        deletedMessages.clear();
    }

    // ---- Friends, friend groups, requests, blacklist, group profiles (V2TIMFriendshipManager, V2TIMGroupManager) ----

    /** One entry of a user's friend list. */
    static final class Friend {
        String remark = "";
        long addTime;
    }

    /** A friend request waiting for its receiver. */
    static final class Application {
        String from;
        String wording = "";
        String source = "";
        long addTime;
    }

    /** A group's profile; its members and roles are in groups. */
    static final class GroupData {
        String type = "Public";
        String name = "";
        String notification = "";
        String introduction = "";
        String faceUrl = "";
        String owner;
        int addOpt = V2TIMGroupInfo.V2TIM_GROUP_ADD_AUTH;
        int approveOpt = V2TIMGroupInfo.V2TIM_GROUP_ADD_AUTH;
        boolean allMuted;
        final Map<String, byte[]> customInfo = new HashMap<>();
        long createTime;
    }

    /** owner -> friend id -> entry (friendship is kept in both owners' lists). */
    static final Map<String, LinkedHashMap<String, Friend>> friends = new HashMap<>();
    /** owner -> friend group name -> ids of the owner's friends in it. */
    static final Map<String, LinkedHashMap<String, java.util.LinkedHashSet<String>>> friendGroups = new HashMap<>();
    /** owner -> users he blocked. */
    static final Map<String, java.util.LinkedHashSet<String>> blackLists = new HashMap<>();
    /** receiver -> requests, oldest first; and how many of them he has not read. */
    static final Map<String, List<Application>> applications = new HashMap<>();
    static final Map<String, Integer> unreadApplications = new HashMap<>();
    static final Map<String, String> signatures = new HashMap<>();
    static final Map<String, GroupData> groupData = new HashMap<>();
    /** owner -> peer -> V2TIMReceiveMessageOptInfo option other than "receive". */
    static final Map<String, Map<String, Integer>> receiveOpts = new HashMap<>();

    /** Sets the self-signature shown on a user's profile. */
    public static synchronized void setUserSignature(String userId, String signature) {
        signatures.put(userId, signature == null ? "" : signature);
    }

    static synchronized String signatureOf(String userId) {
        String s = signatures.get(userId);
        return s == null ? "" : s;
    }

    /**
     * Makes a and b friends of each other (the server accepted a request, or added them at once),
     * dropping any request between them. The logged-in one of them hears of it.
     */
    public static void addFriendship(String a, String b) {
        synchronized (V2TIMStore.class) {
            long now = System.currentTimeMillis() / 1000;
            for (String[] pair : new String[][]{{a, b}, {b, a}}) {
                LinkedHashMap<String, Friend> list = friends.computeIfAbsent(pair[0], k -> new LinkedHashMap<>());
                if (!list.containsKey(pair[1])) {
                    Friend f = new Friend();
                    f.addTime = now;
                    list.put(pair[1], f);
                }
            }
        }
        removeFriendApplication(b, a);
        removeFriendApplication(a, b);
        V2TIMFriendshipManager.INSTANCE.notifyFriendsAdded(a, b);
    }

    /** Ends the friendship of a and b on both sides, also taking b out of a's friend groups and back. */
    public static void removeFriendship(String a, String b) {
        synchronized (V2TIMStore.class) {
            for (String[] pair : new String[][]{{a, b}, {b, a}}) {
                LinkedHashMap<String, Friend> list = friends.get(pair[0]);
                if (list != null) {
                    list.remove(pair[1]);
                }
                LinkedHashMap<String, java.util.LinkedHashSet<String>> tags = friendGroups.get(pair[0]);
                if (tags != null) {
                    for (java.util.LinkedHashSet<String> ids : tags.values()) {
                        ids.remove(pair[1]);
                    }
                }
            }
        }
        V2TIMFriendshipManager.INSTANCE.notifyFriendsDeleted(a, b);
    }

    /** Sets the remark owner gives his friend (empty clears it). */
    public static void setFriendRemark(String owner, String friendId, String remark) {
        synchronized (V2TIMStore.class) {
            LinkedHashMap<String, Friend> list = friends.get(owner);
            Friend f = list == null ? null : list.get(friendId);
            if (f == null) {
                return;
            }
            f.remark = remark == null ? "" : remark;
        }
        V2TIMFriendshipManager.INSTANCE.notifyFriendInfoChanged(owner, friendId);
    }

    /** Files a friend request from one user to another (a newer one replaces an older one). */
    public static void addFriendApplication(String from, String to, String wording, String source) {
        synchronized (V2TIMStore.class) {
            List<Application> list = applications.computeIfAbsent(to, k -> new ArrayList<>());
            list.removeIf(app -> app.from.equals(from));
            Application app = new Application();
            app.from = from;
            app.wording = wording == null ? "" : wording;
            app.source = source == null ? "" : source;
            app.addTime = System.currentTimeMillis() / 1000;
            list.add(app);
            unreadApplications.merge(to, 1, Integer::sum);
        }
        V2TIMFriendshipManager.INSTANCE.notifyApplicationAdded(to, from);
    }

    /** Drops the request from one user to another, if there is one. */
    public static void removeFriendApplication(String from, String to) {
        boolean removed;
        synchronized (V2TIMStore.class) {
            List<Application> list = applications.get(to);
            removed = list != null && list.removeIf(app -> app.from.equals(from));
            if (removed && unreadApplications.getOrDefault(to, 0) > list.size()) {
                unreadApplications.put(to, list.size());
            }
        }
        if (removed) {
            V2TIMFriendshipManager.INSTANCE.notifyApplicationDeleted(to, from);
        }
    }

    /**
     * Creates a group (type "Public", "Work", "Meeting", "AVChatRoom"...) owned by owner, who
     * becomes its first member; the other members join as ordinary members.
     */
    public static synchronized void createGroup(String groupId, String type, String name, String owner,
                                                List<String> memberIds) {
        GroupData g = new GroupData();
        if (type != null) g.type = type;
        g.name = name == null ? "" : name;
        g.owner = owner;
        g.createTime = System.currentTimeMillis() / 1000;
        groupData.put(groupId, g);
        addGroupMember(groupId, owner, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER);
        if (memberIds != null) {
            for (String id : memberIds) {
                if (!id.equals(owner)) {
                    addGroupMember(groupId, id, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
                }
            }
        }
    }

    /** Removes a group with its members and profile. */
    public static synchronized void dismissGroup(String groupId) {
        groups.remove(groupId);
        groupData.remove(groupId);
        nameCards.remove(groupId);
    }

    /** The profile of a group known here, created on first use for a group only members made. */
    static synchronized GroupData groupDataOf(String groupId) {
        GroupData g = groupData.get(groupId);
        if (g == null && groups.containsKey(groupId)) {
            g = new GroupData();
            g.createTime = System.currentTimeMillis() / 1000;
            for (Map.Entry<String, Integer> e : groups.get(groupId).entrySet()) {
                if (e.getValue() == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER) g.owner = e.getKey();
            }
            groupData.put(groupId, g);
        }
        return g;
    }

    /** The role of user in a group, or 0 when he is not a member. */
    static synchronized int roleOf(String groupId, String userId) {
        Map<String, Integer> members = groups.get(groupId);
        Integer role = members == null ? null : members.get(userId);
        return role == null ? 0 : role;
    }

    /** Ids of the groups user belongs to. */
    static synchronized List<String> groupsOf(String userId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, Integer>> e : groups.entrySet()) {
            if (e.getValue().containsKey(userId)) ids.add(e.getKey());
        }
        return ids;
    }

    private static synchronized void clearFriendsAndGroupData() {
        friends.clear();
        friendGroups.clear();
        blackLists.clear();
        applications.clear();
        unreadApplications.clear();
        signatures.clear();
        groupData.clear();
        receiveOpts.clear();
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
