package com.tencent.qcloud.tuikit.tuiconversation.bean;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the conversation list. Kept as JSON (Gson) for the recent-forward list, so it has a
 * no-argument constructor and plain fields.
 */
public class ConversationInfo implements Serializable {
    private String id;
    private String conversationId;
    private boolean isGroup;
    private String title;
    private String iconPath;
    private List<String> iconUrlList;
    private boolean isTop;
    private DraftInfo draft;
    private V2TIMMessage lastMessage;
    private long lastMessageTime;
    private String atInfoText;
    private boolean isShowDisturbIcon;
    private int unRead;

    /** The peer user id or the group id. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** "c2c_" or "group_" plus the id. */
    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The name to show: the title, or the id without one. */
    public String getShowName() {
        return title == null || title.isEmpty() ? id : title;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public List<String> getIconUrlList() {
        return iconUrlList;
    }

    public void setIconUrlList(List<String> iconUrlList) {
        this.iconUrlList = iconUrlList;
    }

    /** Pinned at the top of the list. */
    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    /** The unsent text, or null. */
    public DraftInfo getDraft() {
        return draft;
    }

    public void setDraft(DraftInfo draft) {
        this.draft = draft;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(V2TIMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    /** Seconds since the epoch. */
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getAtInfoText() {
        return atInfoText;
    }

    public void setAtInfoText(String atInfoText) {
        this.atInfoText = atInfoText;
    }

    public boolean isShowDisturbIcon() {
        return isShowDisturbIcon;
    }

    public void setShowDisturbIcon(boolean showDisturbIcon) {
        isShowDisturbIcon = showDisturbIcon;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }
}
