// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

import java.util.List;

/** Which page of a conversation's history {@link V2TIMMessageManager#getHistoryMessageList} returns. */
public class V2TIMMessageListGetOption {
    /** Messages older than lastMsg, newest first. */
    public static final int V2TIM_GET_LOCAL_OLDER_MSG = 3;
    /** Messages newer than lastMsg, oldest first. */
    public static final int V2TIM_GET_LOCAL_NEWER_MSG = 4;

    private int getType = V2TIM_GET_LOCAL_OLDER_MSG;
    private String userID;
    private String groupID;
    private int count = 20;
    private V2TIMMessage lastMsg;
    private List<Integer> messageTypeList;

    public void setGetType(int getType) {
        this.getType = getType;
    }

    public int getGetType() {
        return getType;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /** The page starts after (or before) this message; null starts at the newest (or oldest). */
    public void setLastMsg(V2TIMMessage lastMsg) {
        this.lastMsg = lastMsg;
    }

    public V2TIMMessage getLastMsg() {
        return lastMsg;
    }

    /** Only messages of these V2TIM_ELEM_TYPE_* kinds; null or empty for every kind. */
    public void setMessageTypeList(List<Integer> messageTypeList) {
        this.messageTypeList = messageTypeList;
    }

    public List<Integer> getMessageTypeList() {
        return messageTypeList;
    }
}
