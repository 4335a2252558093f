package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;

import java.io.Serializable;

/**
 * Base of every chat message shown by the chat kit. The parser fills the common fields from the
 * IM message, then calls onProcessMessage so the subclass reads its own element, and lists use
 * onGetDisplayString as the one-line summary.
 */
public abstract class TUIMessageBean implements Serializable {
    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;
    public static final int MSG_STATUS_REVOKE = 275;

    private V2TIMMessage v2TIMMessage;
    private String id;
    private int status = MSG_STATUS_SENDING;
    private String extra = "";
    private boolean isGroup;
    private String sender;
    private String nickName;
    private String faceUrl;
    private long messageTime;

    /** Takes the common fields (id, sender, time, status) from message, then lets the subclass read it. */
    public void setCommonAttribute(V2TIMMessage message) {
        v2TIMMessage = message;
        if (message == null) {
            return;
        }
        id = message.getMsgID();
        isGroup = message.getGroupID() != null && !message.getGroupID().isEmpty();
        sender = message.getSender();
        nickName = message.getNickName();
        faceUrl = message.getFaceUrl();
        messageTime = message.getTimestamp() == 0 ? System.currentTimeMillis() / 1000 : message.getTimestamp();
        status = statusOf(message);
    }

    static int statusOf(V2TIMMessage message) {
        switch (message.getStatus()) {
            case V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED:
                return MSG_STATUS_REVOKE;
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC:
                return MSG_STATUS_SEND_SUCCESS;
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL:
                return MSG_STATUS_SEND_FAIL;
            default:
                return MSG_STATUS_SENDING;
        }
    }

    /** Re-reads the status of the IM message (it changes when the message is sent or recalled). */
    public void updateStatus() {
        if (v2TIMMessage != null) {
            status = statusOf(v2TIMMessage);
            if (id == null) {
                id = v2TIMMessage.getMsgID();
                messageTime = v2TIMMessage.getTimestamp();
            }
        }
    }

    /** Reads the subclass's own element from message. */
    public abstract void onProcessMessage(V2TIMMessage message);

    /** One line describing the message, for lists and quotes. */
    public abstract String onGetDisplayString();

    /** The kind of quote a reply to this message shows; null when it cannot be quoted. */
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return null;
    }

    public V2TIMMessage getV2TIMMessage() {
        return v2TIMMessage;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra == null ? "" : extra;
    }

    /** Whether the logged-in user sent it. */
    public boolean isSelf() {
        String user = V2TIMManager.getInstance().getLoginUser();
        return sender == null || sender.equals(user);
    }

    public boolean isGroup() {
        return isGroup;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    /** The sender's name to show: the nick name, or the user id without one. */
    public String getUserDisplayName() {
        return nickName == null || nickName.isEmpty() ? sender : nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** Seconds since the epoch. */
    public long getMessageTime() {
        return messageTime;
    }
}
