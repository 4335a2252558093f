// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared; state lives in
// V2TIMStore.
package com.tencent.imsdk.v2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Message features of the IM SDK: create, send, read history, recall, search. */
public class V2TIMMessageManager {
    static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();

    /** The message is unknown, or the user may not do this to it. */
    static final int ERR_INVALID_MESSAGE = 6017;
    /** Recall refused: not the sender, or more than two minutes old. */
    static final int ERR_REVOKE_DENIED = 20016;
    /** A group message to a group the sender does not belong to. */
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    private static final long REVOKE_SECONDS = 120;

    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    protected V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        msg.textElem = new V2TIMTextElem(text);
        return msg;
    }

    /** A text message for a group that mentions the users of atUserList (AT_ALL_TAG: everyone). */
    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        V2TIMMessage msg = createTextMessage(text);
        if (atUserList != null) {
            msg.groupAtUserList = new ArrayList<>(atUserList);
        }
        return msg;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        msg.customElem = new V2TIMCustomElem(data);
        return msg;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        msg.imageElem = new V2TIMImageElem(imagePath);
        return msg;
    }

    /** duration in seconds; type is the video format ("mp4"). */
    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO);
        msg.videoElem = new V2TIMVideoElem(videoFilePath, duration, snapshotPath);
        return msg;
    }

    /** duration in seconds. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
        msg.soundElem = new V2TIMSoundElem(soundPath, duration);
        return msg;
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FILE);
        msg.fileElem = new V2TIMFileElem(filePath, fileName);
        return msg;
    }

    /** A new, unsent message with the same content as message (to send it again elsewhere). */
    public V2TIMMessage createForwardMessage(V2TIMMessage message) {
        V2TIMMessage copy = new V2TIMMessage(message.elemType);
        copy.textElem = message.textElem;
        copy.customElem = message.customElem == null ? null : new V2TIMCustomElem(message.customElem.getData().clone());
        copy.imageElem = message.imageElem;
        copy.videoElem = message.videoElem;
        copy.soundElem = message.soundElem;
        copy.fileElem = message.fileElem;
        return copy;
    }

    /**
     * Sends message from the logged-in user to the user receiver (C2C) or to the group groupID
     * (receiver then null). Errors: 6014 logged out, 6017 no target or a message already sent,
     * 10007 not a member of a group this store knows.
     */
    public void sendMessage(V2TIMMessage message, String receiver, String groupID,
                            V2TIMValueCallback<V2TIMMessage> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        int code = 0;
        String desc = null;
        boolean groupKnown;
        synchronized (V2TIMStore.class) {
            groupKnown = groupID != null && V2TIMStore.groupMembers(groupID) != null;
        }
        if (user == null) {
            code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            desc = "not logged in";
        } else if (message == null || message.msgID != null
                || ((receiver == null || receiver.isEmpty()) && (groupID == null || groupID.isEmpty()))) {
            code = ERR_INVALID_MESSAGE;
            desc = "invalid message or target";
        } else if (groupKnown && !V2TIMStore.isGroupMember(groupID, user)) {
            code = ERR_NOT_GROUP_MEMBER;
            desc = "not a member of group " + groupID;
        }
        if (code != 0) {
            if (message != null && message.msgID == null) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            }
            final int c = code;
            final String d = desc;
            if (callback != null) {
                V2TIMStore.post(() -> callback.onError(c, d));
            }
            return;
        }
        V2TIMStore.deliver(user, message, groupID == null || groupID.isEmpty() ? receiver : null,
                groupID == null || groupID.isEmpty() ? null : groupID);
        if (callback != null) {
            V2TIMStore.post(() -> callback.onSuccess(message));
        }
    }

    /**
     * A page of the history of the conversation with option's user or group, as the logged-in
     * user sees it: older messages newest first, or newer messages oldest first.
     */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        String conversationId = option.getGroupID() != null && !option.getGroupID().isEmpty()
                ? "group_" + option.getGroupID() : "c2c_" + option.getUserID();
        List<V2TIMMessage> visible = V2TIMStore.visibleMessages(user, conversationId);
        boolean older = option.getGetType() != V2TIMMessageListGetOption.V2TIM_GET_LOCAL_NEWER_MSG;
        V2TIMMessage last = option.getLastMsg();
        List<Integer> types = option.getMessageTypeList();
        List<V2TIMMessage> page = new ArrayList<>();
        if (older) {
            for (int i = visible.size() - 1; i >= 0 && page.size() < option.getCount(); i--) {
                V2TIMMessage m = visible.get(i);
                if ((last == null || m.seq < last.seq) && (types == null || types.isEmpty() || types.contains(m.elemType))) {
                    page.add(m);
                }
            }
        } else {
            for (int i = 0; i < visible.size() && page.size() < option.getCount(); i++) {
                V2TIMMessage m = visible.get(i);
                if ((last == null || m.seq > last.seq) && (types == null || types.isEmpty() || types.contains(m.elemType))) {
                    page.add(m);
                }
            }
        }
        V2TIMStore.post(() -> callback.onSuccess(page));
    }

    /** Older messages of a C2C conversation, newest first (lastMsg null: from the newest). */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setUserID(userID);
        option.setCount(count);
        option.setLastMsg(lastMsg);
        getHistoryMessageList(option, callback);
    }

    /** Older messages of a group conversation, newest first (lastMsg null: from the newest). */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setGroupID(groupID);
        option.setCount(count);
        option.setLastMsg(lastMsg);
        getHistoryMessageList(option, callback);
    }

    /** Recalls a message the logged-in user sent within the last two minutes, for everyone. */
    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        long now = System.currentTimeMillis() / 1000;
        if (user == null || msg == null || msg.msgID == null || !user.equals(msg.sender)
                || now - msg.timestamp > REVOKE_SECONDS) {
            V2TIMStore.post(() -> callback.onError(ERR_REVOKE_DENIED, "message cannot be recalled"));
            return;
        }
        synchronized (V2TIMStore.class) {
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        }
        V2TIMConversationManager.INSTANCE.notifyConversationChanged(msg.conversationIdForReader());
        V2TIMStore.post(callback::onSuccess);
    }

    /** Replaces the data of a sent custom message for everyone (e.g. who opened a red packet). */
    public void modifyMessage(V2TIMMessage msg, V2TIMValueCallback<V2TIMMessage> callback) {
        if (msg == null || msg.msgID == null || msg.customElem == null) {
            V2TIMStore.post(() -> callback.onError(ERR_INVALID_MESSAGE, "only sent custom messages can be modified"));
            return;
        }
        notifyModified(msg);
        V2TIMStore.post(() -> callback.onSuccess(msg));
    }

    /** Tells the logged-in user's listeners that msg changed. */
    void notifyModified(V2TIMMessage msg) {
        if (listeners.isEmpty()) {
            return;
        }
        V2TIMStore.post(() -> {
            for (V2TIMAdvancedMsgListener l : listeners) {
                l.onRecvMessageModified(msg);
            }
        });
    }

    /** Deletes messages from the logged-in user's view only. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        String conversationId = null;
        for (V2TIMMessage m : messages) {
            if (m.msgID != null) {
                V2TIMStore.deleteForUser(user, m.msgID);
                conversationId = m.conversationIdForReader();
            }
        }
        if (conversationId != null) {
            V2TIMConversationManager.INSTANCE.notifyConversationChanged(conversationId);
        }
        V2TIMStore.post(callback::onSuccess);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markAsRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markAsRead("group_" + groupID, callback);
    }

    private void markAsRead(String conversationId, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            if (callback != null) {
                V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            }
            return;
        }
        boolean had = V2TIMStore.unreadOf(user, conversationId) > 0;
        V2TIMStore.setUnreadCount(user, conversationId, 0);
        if (had) {
            V2TIMConversationManager.INSTANCE.notifyConversationChanged(conversationId);
        }
        if (callback != null) {
            V2TIMStore.post(callback::onSuccess);
        }
    }

    /** Hides the history of the C2C conversation with userID from the logged-in user. */
    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        clearHistory("c2c_" + userID, callback);
    }

    /** Hides the history of the group conversation from the logged-in user. */
    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        clearHistory("group_" + groupID, callback);
    }

    private void clearHistory(String conversationId, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        V2TIMStore.clearHistory(user, conversationId);
        V2TIMConversationManager.INSTANCE.notifyConversationChanged(conversationId);
        V2TIMConversationManager.INSTANCE.notifyTotalUnread();
        if (callback != null) {
            V2TIMStore.post(callback::onSuccess);
        }
    }

    /**
     * Searches the messages the logged-in user can see: text containing any keyword (or a file of
     * that name), of the listed kinds, in one conversation or all. Matches come newest first and
     * are paged by pageIndex/pageSize. For one conversation totalCount counts matches, otherwise
     * conversations.
     */
    public void searchLocalMessages(V2TIMMessageSearchParam param, V2TIMValueCallback<V2TIMMessageSearchResult> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<String> ids = param.getConversationID() != null && !param.getConversationID().isEmpty()
                ? Collections.singletonList(param.getConversationID()) : V2TIMStore.readableConversations(user);
        List<V2TIMMessageSearchResultItem> items = new ArrayList<>();
        int total = 0;
        for (String id : ids) {
            List<V2TIMMessage> visible = V2TIMStore.visibleMessages(user, id);
            List<V2TIMMessage> matches = new ArrayList<>();
            for (int i = visible.size() - 1; i >= 0; i--) {
                if (matches(visible.get(i), param)) {
                    matches.add(visible.get(i));
                }
            }
            if (matches.isEmpty()) {
                continue;
            }
            total += ids.size() == 1 ? matches.size() : 1;
            int size = Math.max(param.getPageSize(), 1);
            int from = Math.min(param.getPageIndex() * size, matches.size());
            int to = Math.min(from + size, matches.size());
            items.add(new V2TIMMessageSearchResultItem(id, matches.size(), new ArrayList<>(matches.subList(from, to))));
        }
        final int count = total;
        V2TIMStore.post(() -> callback.onSuccess(new V2TIMMessageSearchResult(count, items)));
    }

    private static boolean matches(V2TIMMessage m, V2TIMMessageSearchParam param) {
        if (m.status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            return false;
        }
        List<Integer> types = param.getMessageTypeList();
        if (types != null && !types.isEmpty() && !types.contains(m.elemType)) {
            return false;
        }
        List<String> keywords = param.getKeywordList();
        if (keywords == null || keywords.isEmpty()) {
            return true;
        }
        String text = "";
        if (m.textElem != null) {
            text = m.textElem.getText();
        } else if (m.fileElem != null) {
            text = m.fileElem.getFileName();
        } else if (m.customElem != null) {
            text = new String(m.customElem.getData(), StandardCharsets.UTF_8);
        }
        for (String k : keywords) {
            if (k != null && !k.isEmpty() && text.contains(k)) {
                return true;
            }
        }
        return false;
    }

    /** Tells the logged-in user's listeners of a message someone else sent. */
    void notifyNewMessage(V2TIMMessage msg) {
        if (listeners.isEmpty()) {
            return;
        }
        V2TIMStore.post(() -> {
            for (V2TIMAdvancedMsgListener l : listeners) {
                l.onRecvNewMessage(msg);
            }
        });
    }

    /** How the logged-in user receives each user's messages (V2TIMReceiveMessageOptInfo options). */
    public void getC2CReceiveMessageOpt(List<String> userIDList,
                                        V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<V2TIMReceiveMessageOptInfo> list = new java.util.ArrayList<>();
        synchronized (V2TIMStore.class) {
            java.util.Map<String, Integer> opts = V2TIMStore.receiveOpts.get(user);
            for (String id : userIDList == null ? new java.util.ArrayList<String>() : userIDList) {
                Integer opt = opts == null ? null : opts.get(id);
                list.add(new V2TIMReceiveMessageOptInfo(id, opt == null ? V2TIMReceiveMessageOptInfo.V2TIM_RECEIVE_MESSAGE : opt));
            }
        }
        V2TIMStore.post(() -> callback.onSuccess(list));
    }

    /** Sets how the logged-in user receives these users' messages. */
    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            if (callback != null) {
                V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            }
            return;
        }
        synchronized (V2TIMStore.class) {
            java.util.Map<String, Integer> opts = V2TIMStore.receiveOpts.computeIfAbsent(user, k -> new java.util.HashMap<>());
            for (String id : userIDList == null ? new java.util.ArrayList<String>() : userIDList) {
                if (opt == V2TIMReceiveMessageOptInfo.V2TIM_RECEIVE_MESSAGE) {
                    opts.remove(id);
                } else {
                    opts.put(id, opt);
                }
            }
        }
        if (callback != null) {
            V2TIMStore.post(callback::onSuccess);
        }
    }
}
