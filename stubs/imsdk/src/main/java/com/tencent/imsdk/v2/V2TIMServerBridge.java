// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. This class is not part of the SDK's API: it is how the REST server
// stand-in, running in the same JVM, plays the app server's part towards the IM server (friends
// made or ended, requests, blacklists, groups and members, profiles, messages sent in a user's
// name) and reads what only the IM side knows (friend groups, group members). The tests and the
// runner connect the two with server.setIm(V2TIMServerBridge::call).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class V2TIMServerBridge {
    private V2TIMServerBridge() {
    }

    /**
     * Carries out one operation of the app server on the IM store. Operations and their
     * arguments: setProfile {userId, nickName, faceUrl, signature}; addFriendship / removeFriendship
     * {a, b}; friendApplication {from, to, wording, source}; setFriendRemark {owner, friend,
     * remark}; addToBlackList {owner, ids}; createGroup {groupId, type, name, owner, members};
     * dismissGroup {groupId}; setGroupMember {groupId, userId, role (0 removes)}; setGroupInfo
     * {groupId, name, notification, faceUrl}; sendMessage {from, to, type (TIMTextElem: text;
     * TIMCustomElem: data; TIMFileElem: url, name; TIMSoundElem: url, duration;
     * TIMVideoFileElem: url, duration, snapshot)} delivers one message from a user to a user.
     * Queries: friendGroups {userId} answers a list of {name, ids}; groupMembers {groupId} answers
     * a list of {userId, role}, or null for a group the IM store does not know; groupName {groupId}
     * answers the group's name, or null.
     */
    @SuppressWarnings("unchecked")
    public static Object call(String op, Map<String, Object> a) {
        switch (op) {
            case "setProfile":
                V2TIMStore.setUserProfile(s(a, "userId"), s(a, "nickName"), s(a, "faceUrl"));
                if (a.get("signature") != null) {
                    V2TIMStore.setUserSignature(s(a, "userId"), s(a, "signature"));
                }
                return null;
            case "addFriendship":
                V2TIMStore.addFriendship(s(a, "a"), s(a, "b"));
                return null;
            case "removeFriendship":
                V2TIMStore.removeFriendship(s(a, "a"), s(a, "b"));
                return null;
            case "friendApplication":
                V2TIMStore.addFriendApplication(s(a, "from"), s(a, "to"), s(a, "wording"), s(a, "source"));
                return null;
            case "setFriendRemark":
                V2TIMStore.setFriendRemark(s(a, "owner"), s(a, "friend"), s(a, "remark"));
                return null;
            case "addToBlackList": {
                List<String> ids = (List<String>) a.get("ids");
                synchronized (V2TIMStore.class) {
                    V2TIMStore.blackLists.computeIfAbsent(s(a, "owner"), k -> new LinkedHashSet<>()).addAll(ids);
                }
                return null;
            }
            case "friendGroups": {
                List<Map<String, Object>> list = new ArrayList<>();
                synchronized (V2TIMStore.class) {
                    LinkedHashMap<String, LinkedHashSet<String>> tags = V2TIMStore.friendGroups.get(s(a, "userId"));
                    if (tags != null) {
                        for (Map.Entry<String, LinkedHashSet<String>> e : tags.entrySet()) {
                            Map<String, Object> m = new LinkedHashMap<>();
                            m.put("name", e.getKey());
                            m.put("ids", new ArrayList<>(e.getValue()));
                            list.add(m);
                        }
                    }
                }
                return list;
            }
            case "createGroup":
                V2TIMStore.createGroup(s(a, "groupId"), s(a, "type"), s(a, "name"), s(a, "owner"),
                        (List<String>) a.get("members"));
                return null;
            case "dismissGroup":
                V2TIMStore.dismissGroup(s(a, "groupId"));
                return null;
            case "setGroupMember": {
                int role = ((Number) a.get("role")).intValue();
                if (role == 0) {
                    V2TIMStore.removeGroupMember(s(a, "groupId"), s(a, "userId"));
                } else {
                    V2TIMStore.addGroupMember(s(a, "groupId"), s(a, "userId"), role);
                }
                return null;
            }
            case "setGroupInfo":
                synchronized (V2TIMStore.class) {
                    V2TIMStore.GroupData g = V2TIMStore.groupDataOf(s(a, "groupId"));
                    if (g != null) {
                        if (a.get("name") != null) g.name = s(a, "name");
                        if (a.get("notification") != null) g.notification = s(a, "notification");
                        if (a.get("faceUrl") != null) g.faceUrl = s(a, "faceUrl");
                    }
                }
                return null;
            case "sendMessage": {
                V2TIMMessageManager mm = V2TIMMessageManager.INSTANCE;
                V2TIMMessage msg;
                switch (s(a, "type")) {
                    case "TIMTextElem":
                        msg = mm.createTextMessage(s(a, "text"));
                        break;
                    case "TIMCustomElem":
                        msg = mm.createCustomMessage(s(a, "data").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                        break;
                    case "TIMFileElem":
                        msg = mm.createFileMessage(s(a, "url"), s(a, "name"));
                        break;
                    case "TIMSoundElem":
                        msg = mm.createSoundMessage(s(a, "url"), ((Number) a.get("duration")).intValue());
                        break;
                    default:
                        msg = mm.createVideoMessage(s(a, "url"), "mp4", ((Number) a.get("duration")).intValue(), s(a, "snapshot"));
                }
                V2TIMStore.deliver(s(a, "from"), msg, s(a, "to"), null);
                return null;
            }
            case "groupName":
                synchronized (V2TIMStore.class) {
                    V2TIMStore.GroupData g = V2TIMStore.groupDataOf(s(a, "groupId"));
                    return g == null ? null : g.name;
                }
            case "groupMembers": {
                List<V2TIMGroupMemberFullInfo> members = V2TIMStore.groupMembers(s(a, "groupId"));
                if (members == null) {
                    return null;
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (V2TIMGroupMemberFullInfo m : members) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("userId", m.getUserID());
                    row.put("role", m.getRole());
                    list.add(row);
                }
                return list;
            }
            default:
                throw new IllegalArgumentException("unknown IM operation " + op);
        }
    }

    private static String s(Map<String, Object> a, String key) {
        Object v = a.get(key);
        return v == null ? null : v.toString();
    }
}
