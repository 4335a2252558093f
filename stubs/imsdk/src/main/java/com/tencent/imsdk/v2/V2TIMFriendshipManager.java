// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared; state lives in
// V2TIMStore.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Friends of the logged-in user: the friend list, friend groups (tags), friend requests and the
 * blacklist. Friendships themselves are made and ended by the app's server (V2TIMStore
 * addFriendship / removeFriendship); every call here answers from the store.
 */
public class V2TIMFriendshipManager {
    static final V2TIMFriendshipManager INSTANCE = new V2TIMFriendshipManager();

    /** createFriendGroup with a name that is taken. */
    static final int ERR_SNS_GROUP_EXISTS = 30003;
    /** A friend group that does not exist. */
    static final int ERR_SNS_GROUP_NOT_EXIST = 30004;
    /** The user is not a friend of the logged-in user. */
    static final int ERR_SNS_NOT_FRIEND = 30006;

    final List<V2TIMFriendshipListener> listeners = new CopyOnWriteArrayList<>();

    protected V2TIMFriendshipManager() {
    }

    public void addFriendListener(V2TIMFriendshipListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeFriendListener(V2TIMFriendshipListener listener) {
        listeners.remove(listener);
    }

    /** Every friend of the logged-in user, in the order they became friends. */
    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        List<V2TIMFriendInfo> list = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            LinkedHashMap<String, V2TIMStore.Friend> friends = V2TIMStore.friends.get(user);
            if (friends != null) {
                for (String id : friends.keySet()) {
                    list.add(friendInfo(user, id));
                }
            }
        }
        V2TIMStore.post(() -> callback.onSuccess(list));
    }

    /** Profile and, for friends, remark and friend groups of each user asked for. */
    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        List<V2TIMFriendInfoResult> list = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            for (String id : userIDList == null ? Collections.<String>emptyList() : userIDList) {
                list.add(new V2TIMFriendInfoResult(0, "", relation(user, id), friendInfo(user, id)));
            }
        }
        V2TIMStore.post(() -> callback.onSuccess(list));
    }

    /**
     * The relation of the logged-in user to each user: V2TIMFriendCheckResult
     * V2TIM_FRIEND_RELATION_TYPE_*. checkType 1 (one way) only tells whether the user is in my
     * list; 2 (both ways) also looks at his list.
     */
    public void checkFriend(List<String> userIDList, int checkType,
                            V2TIMValueCallback<List<V2TIMFriendCheckResult>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        List<V2TIMFriendCheckResult> list = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            for (String id : userIDList == null ? Collections.<String>emptyList() : userIDList) {
                int relation = relation(user, id);
                if (checkType == 1 && relation != V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_NONE) {
                    relation = isFriendOf(user, id) ? V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_IN_MY_FRIEND_LIST
                            : V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_NONE;
                }
                list.add(new V2TIMFriendCheckResult(id, relation));
            }
        }
        V2TIMStore.post(() -> callback.onSuccess(list));
    }

    /** The requests waiting for the logged-in user, newest first, and how many are unread. */
    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        List<V2TIMFriendApplication> list = new ArrayList<>();
        int unread;
        synchronized (V2TIMStore.class) {
            // Only requests sent to the logged-in user are listed, and every one has the come-in
            // type. The real SDK's list also holds the requests that user sent out, with the
            // send-out type.
            List<V2TIMStore.Application> apps = V2TIMStore.applications.get(user);
            if (apps != null) {
                for (V2TIMStore.Application app : apps) {
                    list.add(0, application(app));
                }
            }
            unread = V2TIMStore.unreadApplications.getOrDefault(user, 0);
        }
        V2TIMFriendApplicationResult result = new V2TIMFriendApplicationResult(unread, list);
        V2TIMStore.post(() -> callback.onSuccess(result));
    }

    /** Marks every request of the logged-in user read. */
    public void setFriendApplicationRead(V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        synchronized (V2TIMStore.class) {
            V2TIMStore.unreadApplications.remove(user);
        }
        for (V2TIMFriendshipListener l : listeners) {
            V2TIMStore.post(l::onFriendApplicationListRead);
        }
        if (callback != null) {
            V2TIMStore.post(callback::onSuccess);
        }
    }

    /** Turns a request down: it leaves the list (the asker is not told). */
    public void refuseFriendApplication(V2TIMFriendApplication application,
                                        V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        V2TIMStore.removeFriendApplication(application.getUserID(), user);
        if (callback != null) {
            V2TIMFriendOperationResult result = new V2TIMFriendOperationResult(application.getUserID(), 0, "");
            V2TIMStore.post(() -> callback.onSuccess(result));
        }
    }

    /** Removes a request from the logged-in user's list. */
    public void deleteFriendApplication(V2TIMFriendApplication application, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        V2TIMStore.removeFriendApplication(application.getUserID(), user);
        if (callback != null) {
            V2TIMStore.post(callback::onSuccess);
        }
    }

    /** The named friend groups of the logged-in user, or all of them for a null or empty list. */
    public void getFriendGroups(List<String> groupNameList, V2TIMValueCallback<List<V2TIMFriendGroup>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        List<V2TIMFriendGroup> list = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            LinkedHashMap<String, LinkedHashSet<String>> tags = V2TIMStore.friendGroups.get(user);
            if (tags != null) {
                for (Map.Entry<String, LinkedHashSet<String>> e : tags.entrySet()) {
                    if (groupNameList == null || groupNameList.isEmpty() || groupNameList.contains(e.getKey())) {
                        list.add(new V2TIMFriendGroup(e.getKey(), new ArrayList<>(e.getValue())));
                    }
                }
            }
        }
        V2TIMStore.post(() -> callback.onSuccess(list));
    }

    /**
     * Creates a friend group holding those of userIDList who are friends. A taken name fails with
     * 30003 and the text "Err_SNS_GroupAdd_Group_Already_Exist".
     */
    public void createFriendGroup(String groupName, List<String> userIDList,
                                  V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        if (groupName == null || groupName.isEmpty()) {
            fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "group name is empty");
            return;
        }
        List<V2TIMFriendOperationResult> results;
        synchronized (V2TIMStore.class) {
            LinkedHashMap<String, LinkedHashSet<String>> tags =
                    V2TIMStore.friendGroups.computeIfAbsent(user, k -> new LinkedHashMap<>());
            if (tags.containsKey(groupName)) {
                results = null;
            } else {
                LinkedHashSet<String> ids = new LinkedHashSet<>();
                tags.put(groupName, ids);
                results = addTo(user, ids, userIDList);
            }
        }
        if (results == null) {
            fail(callback, ERR_SNS_GROUP_EXISTS, "Err_SNS_GroupAdd_Group_Already_Exist");
            return;
        }
        notifyTagsChanged(user, userIDList);
        if (callback != null) {
            V2TIMStore.post(() -> callback.onSuccess(results));
        }
    }

    /** Deletes friend groups (the friends stay friends). */
    public void deleteFriendGroup(List<String> groupNameList, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        List<String> touched = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            LinkedHashMap<String, LinkedHashSet<String>> tags = V2TIMStore.friendGroups.get(user);
            if (tags != null && groupNameList != null) {
                for (String name : groupNameList) {
                    LinkedHashSet<String> ids = tags.remove(name);
                    if (ids != null) {
                        touched.addAll(ids);
                    }
                }
            }
        }
        notifyTagsChanged(user, touched);
        if (callback != null) {
            V2TIMStore.post(callback::onSuccess);
        }
    }

    /** Renames a friend group; fails with 30004 when it does not exist and 30003 when the new name is taken. */
    public void renameFriendGroup(String oldName, String newName, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        int code = 0;
        String desc = null;
        List<String> touched = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            LinkedHashMap<String, LinkedHashSet<String>> tags = V2TIMStore.friendGroups.get(user);
            if (newName == null || newName.isEmpty()) {
                code = V2TIMManager.ERR_INVALID_PARAMETERS;
                desc = "group name is empty";
            } else if (tags == null || !tags.containsKey(oldName)) {
                code = ERR_SNS_GROUP_NOT_EXIST;
                desc = "Err_SNS_Group_Not_Exist";
            } else if (!newName.equals(oldName) && tags.containsKey(newName)) {
                code = ERR_SNS_GROUP_EXISTS;
                desc = "Err_SNS_GroupAdd_Group_Already_Exist";
            } else {
                // Keeps the group's place in the order.
                LinkedHashMap<String, LinkedHashSet<String>> renamed = new LinkedHashMap<>();
                for (Map.Entry<String, LinkedHashSet<String>> e : tags.entrySet()) {
                    renamed.put(e.getKey().equals(oldName) ? newName : e.getKey(), e.getValue());
                }
                touched.addAll(tags.get(oldName));
                tags.clear();
                tags.putAll(renamed);
            }
        }
        if (code != 0) {
            fail(callback, code, desc);
            return;
        }
        notifyTagsChanged(user, touched);
        if (callback != null) {
            V2TIMStore.post(callback::onSuccess);
        }
    }

    /** Puts friends into a friend group; a user who is no friend gets result code 30006. */
    public void addFriendsToFriendGroup(String groupName, List<String> userIDList,
                                        V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        List<V2TIMFriendOperationResult> results;
        synchronized (V2TIMStore.class) {
            LinkedHashMap<String, LinkedHashSet<String>> tags = V2TIMStore.friendGroups.get(user);
            LinkedHashSet<String> ids = tags == null ? null : tags.get(groupName);
            results = ids == null ? null : addTo(user, ids, userIDList);
        }
        if (results == null) {
            fail(callback, ERR_SNS_GROUP_NOT_EXIST, "Err_SNS_Group_Not_Exist");
            return;
        }
        notifyTagsChanged(user, userIDList);
        if (callback != null) {
            V2TIMStore.post(() -> callback.onSuccess(results));
        }
    }

    /** Takes friends out of a friend group. */
    public void deleteFriendsFromFriendGroup(String groupName, List<String> userIDList,
                                             V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        boolean exists;
        synchronized (V2TIMStore.class) {
            LinkedHashMap<String, LinkedHashSet<String>> tags = V2TIMStore.friendGroups.get(user);
            LinkedHashSet<String> ids = tags == null ? null : tags.get(groupName);
            exists = ids != null;
            if (exists && userIDList != null) {
                for (String id : userIDList) {
                    ids.remove(id);
                    results.add(new V2TIMFriendOperationResult(id, 0, ""));
                }
            }
        }
        if (!exists) {
            fail(callback, ERR_SNS_GROUP_NOT_EXIST, "Err_SNS_Group_Not_Exist");
            return;
        }
        notifyTagsChanged(user, userIDList);
        if (callback != null) {
            V2TIMStore.post(() -> callback.onSuccess(results));
        }
    }

    /** The users the logged-in user blocked, as friend infos (profile filled). */
    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        List<V2TIMFriendInfo> list = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            LinkedHashSet<String> blocked = V2TIMStore.blackLists.get(user);
            if (blocked != null) {
                for (String id : blocked) {
                    list.add(friendInfo(user, id));
                }
            }
        }
        V2TIMStore.post(() -> callback.onSuccess(list));
    }

    /** Blocks users: their messages no longer reach the logged-in user. */
    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<V2TIMFriendInfo> added = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            LinkedHashSet<String> blocked = V2TIMStore.blackLists.computeIfAbsent(user, k -> new LinkedHashSet<>());
            for (String id : userIDList == null ? Collections.<String>emptyList() : userIDList) {
                if (blocked.add(id)) {
                    added.add(friendInfo(user, id));
                }
                results.add(new V2TIMFriendOperationResult(id, 0, ""));
            }
        }
        for (V2TIMFriendshipListener l : listeners) {
            V2TIMStore.post(() -> l.onBlackListAdd(added));
        }
        if (callback != null) {
            V2TIMStore.post(() -> callback.onSuccess(results));
        }
    }

    /** Unblocks users. */
    public void deleteFromBlackList(List<String> userIDList,
                                    V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (notLoggedIn(user, callback)) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> removed = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            LinkedHashSet<String> blocked = V2TIMStore.blackLists.get(user);
            for (String id : userIDList == null ? Collections.<String>emptyList() : userIDList) {
                if (blocked != null && blocked.remove(id)) {
                    removed.add(id);
                }
                results.add(new V2TIMFriendOperationResult(id, 0, ""));
            }
        }
        for (V2TIMFriendshipListener l : listeners) {
            V2TIMStore.post(() -> l.onBlackListDeleted(removed));
        }
        if (callback != null) {
            V2TIMStore.post(() -> callback.onSuccess(results));
        }
    }

    // ---- called by V2TIMStore when the server changes friendships ----

    void notifyFriendsAdded(String a, String b) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null || listeners.isEmpty() || !(user.equals(a) || user.equals(b))) {
            return;
        }
        List<V2TIMFriendInfo> added = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            added.add(friendInfo(user, user.equals(a) ? b : a));
        }
        for (V2TIMFriendshipListener l : listeners) {
            V2TIMStore.post(() -> l.onFriendListAdded(added));
        }
    }

    void notifyFriendsDeleted(String a, String b) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null || !(user.equals(a) || user.equals(b))) {
            return;
        }
        List<String> gone = Collections.singletonList(user.equals(a) ? b : a);
        for (V2TIMFriendshipListener l : listeners) {
            V2TIMStore.post(() -> l.onFriendListDeleted(gone));
        }
    }

    void notifyFriendInfoChanged(String owner, String friendId) {
        if (!owner.equals(V2TIMManager.getInstance().getLoginUser())) {
            return;
        }
        notifyTagsChanged(owner, Collections.singletonList(friendId));
    }

    void notifyApplicationAdded(String to, String from) {
        if (!to.equals(V2TIMManager.getInstance().getLoginUser())) {
            return;
        }
        List<V2TIMFriendApplication> added = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            for (V2TIMStore.Application app : V2TIMStore.applications.get(to)) {
                if (app.from.equals(from)) {
                    added.add(application(app));
                }
            }
        }
        for (V2TIMFriendshipListener l : listeners) {
            V2TIMStore.post(() -> l.onFriendApplicationListAdded(added));
        }
    }

    void notifyApplicationDeleted(String to, String from) {
        if (!to.equals(V2TIMManager.getInstance().getLoginUser())) {
            return;
        }
        List<String> gone = Collections.singletonList(from);
        for (V2TIMFriendshipListener l : listeners) {
            V2TIMStore.post(() -> l.onFriendApplicationListDeleted(gone));
        }
    }

    // ---- helpers; callers hold the V2TIMStore lock where noted ----

    /** Tells listeners that these friends' info (remark, groups) changed. */
    private void notifyTagsChanged(String user, List<String> ids) {
        if (listeners.isEmpty() || ids == null || ids.isEmpty()) {
            return;
        }
        List<V2TIMFriendInfo> infos = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            for (String id : ids) {
                if (isFriendOf(user, id)) {
                    infos.add(friendInfo(user, id));
                }
            }
        }
        if (infos.isEmpty()) {
            return;
        }
        for (V2TIMFriendshipListener l : listeners) {
            V2TIMStore.post(() -> l.onFriendInfoChanged(infos));
        }
    }

    /** Lock held. Adds the friends among ids to group; others get 30006. */
    private static List<V2TIMFriendOperationResult> addTo(String user, LinkedHashSet<String> group, List<String> ids) {
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String id : ids == null ? Collections.<String>emptyList() : ids) {
            if (isFriendOf(user, id)) {
                group.add(id);
                results.add(new V2TIMFriendOperationResult(id, 0, ""));
            } else {
                results.add(new V2TIMFriendOperationResult(id, ERR_SNS_NOT_FRIEND, "not a friend"));
            }
        }
        return results;
    }

    /** Lock held. */
    static boolean isFriendOf(String owner, String id) {
        LinkedHashMap<String, V2TIMStore.Friend> list = V2TIMStore.friends.get(owner);
        return list != null && list.containsKey(id);
    }

    /** Lock held. */
    private static int relation(String user, String id) {
        boolean mine = isFriendOf(user, id);
        boolean his = isFriendOf(id, user);
        if (mine && his) {
            return V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY;
        }
        if (mine) {
            return V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_IN_MY_FRIEND_LIST;
        }
        return his ? V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_IN_OTHER_FRIEND_LIST
                : V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_NONE;
    }

    /** Lock held. id as seen by owner: profile, and remark and groups when a friend. */
    static V2TIMFriendInfo friendInfo(String owner, String id) {
        String[] profile = V2TIMStore.profileOf(id);
        V2TIMUserFullInfo full = new V2TIMUserFullInfo(id, profile[0], profile[1], V2TIMStore.signatureOf(id));
        LinkedHashMap<String, V2TIMStore.Friend> list = V2TIMStore.friends.get(owner);
        V2TIMStore.Friend f = list == null ? null : list.get(id);
        List<String> tags = new ArrayList<>();
        LinkedHashMap<String, LinkedHashSet<String>> groups = V2TIMStore.friendGroups.get(owner);
        if (f != null && groups != null) {
            for (Map.Entry<String, LinkedHashSet<String>> e : groups.entrySet()) {
                if (e.getValue().contains(id)) {
                    tags.add(e.getKey());
                }
            }
        }
        return new V2TIMFriendInfo(id, f == null ? "" : f.remark, tags, full);
    }

    /** Lock held. */
    private static V2TIMFriendApplication application(V2TIMStore.Application app) {
        String[] profile = V2TIMStore.profileOf(app.from);
        return new V2TIMFriendApplication(app.from, profile[0], profile[1], app.wording, app.source, app.addTime);
    }

    private static boolean notLoggedIn(String user, Object callback) {
        if (user != null) {
            return false;
        }
        fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
        return true;
    }

    @SuppressWarnings("rawtypes")
    private static void fail(Object callback, int code, String desc) {
        if (callback instanceof V2TIMValueCallback) {
            V2TIMStore.post(() -> ((V2TIMValueCallback) callback).onError(code, desc));
        } else if (callback instanceof V2TIMCallback) {
            V2TIMStore.post(() -> ((V2TIMCallback) callback).onError(code, desc));
        }
    }
}
