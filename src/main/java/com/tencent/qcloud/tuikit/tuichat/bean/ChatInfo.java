package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;

/**
 * The chat a screen shows: the peer user or group id, the chat type and the title. GroupSendInfo
 * extends it for the bulk-send chat.
 */
public class ChatInfo implements Serializable {
    public static final int TYPE_C2C = 1;
    public static final int TYPE_GROUP = 2;
    /** The bulk-send ("群发") chat: messages go to a list of friends through the REST server. */
    public static final int TYPE_GROUP_SEND = 144;

    private String id;
    private int type = TYPE_C2C;
    private String chatName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** TYPE_C2C, TYPE_GROUP or TYPE_GROUP_SEND. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public boolean isGroup() {
        return type == TYPE_GROUP;
    }

    /** The IM conversation id: "group_" or "c2c_" plus the id. */
    public String getConversationId() {
        return (isGroup() ? "group_" : "c2c_") + id;
    }
}
