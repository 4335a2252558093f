// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

import java.io.Serializable;

/**
 * One message. Sender and receivers share one instance here (one process plays every client), so
 * what depends on the reader (isSelf, the peer's userID) is computed for the logged-in user.
 */
public class V2TIMMessage implements Serializable {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    String msgID;
    long seq;
    /** Seconds since the epoch. */
    long timestamp;
    String sender;
    /** The C2C receiver; null for group messages. */
    String receiver;
    String groupID;
    int status = V2TIM_MSG_STATUS_SENDING;
    int elemType;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMVideoElem videoElem;
    V2TIMSoundElem soundElem;
    V2TIMFileElem fileElem;
    /** Who a group text message mentions (V2TIMGroupAtInfo.AT_ALL_TAG: everyone); empty for none. */
    java.util.List<String> groupAtUserList = new java.util.ArrayList<>();

    V2TIMMessage(int elemType) {
        this.elemType = elemType;
    }

    public String getMsgID() {
        return msgID;
    }

    public long getSeq() {
        return seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** The sender's IM nick name (empty when the sender has none). */
    public String getNickName() {
        return V2TIMStore.profileOf(sender)[0];
    }

    /** The sender's avatar URL. */
    public String getFaceUrl() {
        return V2TIMStore.profileOf(sender)[1];
    }

    /** For a C2C message, the other party of the logged-in user; null for group messages. */
    public String getUserID() {
        if (groupID != null) {
            return null;
        }
        return isSelf() ? receiver : sender;
    }

    public String getGroupID() {
        return groupID;
    }

    /** Whether the logged-in user sent this message. */
    public boolean isSelf() {
        String user = V2TIMManager.getInstance().getLoginUser();
        return sender == null || sender.equals(user);
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMVideoElem getVideoElem() {
        return videoElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    public V2TIMFileElem getFileElem() {
        return fileElem;
    }

    public java.util.List<String> getGroupAtUserList() {
        return groupAtUserList;
    }

    /** The conversation id of this message as the logged-in user sees it ("c2c_x" or "group_x"). */
    String conversationIdForReader() {
        return groupID != null ? "group_" + groupID : "c2c_" + getUserID();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof V2TIMMessage && msgID != null && msgID.equals(((V2TIMMessage) o).msgID);
    }

    @Override
    public int hashCode() {
        return msgID == null ? 0 : msgID.hashCode();
    }
}
