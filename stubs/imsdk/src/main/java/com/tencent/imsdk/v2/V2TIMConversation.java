// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

/** One conversation of the logged-in user, as a snapshot taken when it was listed. */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final String conversationID;
    private final V2TIMMessage lastMessage;
    private final int unreadCount;
    private final boolean pinned;
    private final String draftText;
    private final long draftTimestamp;
    private final String[] peerProfile;
    /** The friend remark (C2C) or group name; empty when there is none. */
    private final String displayName;
    private final String groupFaceUrl;
    private final java.util.List<V2TIMGroupAtInfo> groupAtInfoList = new java.util.ArrayList<>();

    V2TIMConversation(String user, String conversationID) {
        this.conversationID = conversationID;
        java.util.List<V2TIMMessage> visible = V2TIMStore.visibleMessages(user, conversationID);
        this.lastMessage = visible.isEmpty() ? null : visible.get(visible.size() - 1);
        this.unreadCount = (int) V2TIMStore.unreadOf(user, conversationID);
        // The unread messages are the latest ones others sent; those that mention the user or everyone.
        int others = 0;
        for (int i = visible.size() - 1; i >= 0 && others < unreadCount; i--) {
            V2TIMMessage m = visible.get(i);
            if (java.util.Objects.equals(user, m.sender)) {
                continue;
            }
            others++;
            boolean me = m.groupAtUserList.contains(user);
            boolean all = m.groupAtUserList.contains(V2TIMGroupAtInfo.AT_ALL_TAG);
            if (me || all) {
                groupAtInfoList.add(0, new V2TIMGroupAtInfo(m.seq, me && all ? V2TIMGroupAtInfo.TIM_AT_ALL_AT_ME
                        : me ? V2TIMGroupAtInfo.TIM_AT_ME : V2TIMGroupAtInfo.TIM_AT_ALL));
            }
        }
        V2TIMStore.ConversationState state = V2TIMStore.conversationState(user, conversationID);
        this.pinned = state.pinned;
        this.draftText = state.draftText;
        this.draftTimestamp = state.draftTime;
        this.peerProfile = getType() == V2TIM_C2C ? V2TIMStore.profileOf(getUserID()) : new String[]{"", ""};
        String name = "";
        String face = "";
        synchronized (V2TIMStore.class) {
            if (getType() == V2TIM_C2C) {
                java.util.Map<String, V2TIMStore.Friend> mine = V2TIMStore.friends.get(user);
                V2TIMStore.Friend friend = mine == null ? null : mine.get(getUserID());
                name = friend == null || friend.remark == null ? "" : friend.remark;
            } else {
                V2TIMStore.GroupData group = V2TIMStore.groupData.get(getGroupID());
                if (group != null) {
                    name = group.name == null ? "" : group.name;
                    face = group.faceUrl == null ? "" : group.faceUrl;
                }
            }
        }
        this.displayName = name;
        this.groupFaceUrl = face;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return conversationID.startsWith("group_") ? V2TIM_GROUP : V2TIM_C2C;
    }

    /** The peer of a C2C conversation; empty for a group. */
    public String getUserID() {
        return getType() == V2TIM_C2C ? conversationID.substring(4) : "";
    }

    /** The group of a group conversation; empty for C2C. */
    public String getGroupID() {
        return getType() == V2TIM_GROUP ? conversationID.substring(6) : "";
    }

    /** C2C: the friend remark, else the peer's nick name, else the id; group: its name, else the id. */
    public String getShowName() {
        if (!displayName.isEmpty()) {
            return displayName;
        }
        if (getType() == V2TIM_C2C) {
            return peerProfile[0].isEmpty() ? getUserID() : peerProfile[0];
        }
        return getGroupID();
    }

    public String getFaceUrl() {
        return getType() == V2TIM_C2C ? peerProfile[1] : groupFaceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** The unread messages of a group conversation that mention the user or everyone, oldest first. */
    public java.util.List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        return groupAtInfoList;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getDraftText() {
        return draftText;
    }

    /** Seconds since the epoch; 0 without a draft. */
    public long getDraftTimestamp() {
        return draftTimestamp;
    }

    /** Orders the list: the later of the last message and the draft, in seconds. */
    public long getOrderKey() {
        long last = lastMessage == null ? 0 : lastMessage.getTimestamp();
        return Math.max(last, draftText == null ? 0 : draftTimestamp);
    }
}
