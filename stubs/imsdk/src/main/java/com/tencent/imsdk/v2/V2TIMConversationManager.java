// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared; state lives in
// V2TIMStore.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Conversation features of the IM SDK. */
public class V2TIMConversationManager {
    static final V2TIMConversationManager INSTANCE = new V2TIMConversationManager();

    final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    protected V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** Unread messages over all conversations of the logged-in user. Error 6014 when logged out. */
    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        long total = V2TIMStore.totalUnread(user);
        V2TIMStore.post(() -> callback.onSuccess(total));
    }

    /**
     * One page of the logged-in user's conversations: pinned first, then by the later of the last
     * message and the draft, newest first. nextSeq is the index the page starts at.
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<V2TIMConversation> all = new ArrayList<>();
        for (String id : V2TIMStore.listedConversations(user)) {
            all.add(new V2TIMConversation(user, id));
        }
        Collections.sort(all, (a, b) -> {
            if (a.isPinned() != b.isPinned()) {
                return a.isPinned() ? -1 : 1;
            }
            return Long.compare(b.getOrderKey(), a.getOrderKey());
        });
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
        int to = (int) Math.min((long) from + Math.max(count, 0), all.size());
        List<V2TIMConversation> page = new ArrayList<>(all.subList(from, to));
        boolean finished = to >= all.size();
        V2TIMStore.post(() -> callback.onSuccess(new V2TIMConversationResult(page, to, finished)));
    }

    /** One conversation ("c2c_userID" or "group_groupID") of the logged-in user. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null || conversationID == null) {
            V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        V2TIMConversation conversation = new V2TIMConversation(user, conversationID);
        V2TIMStore.post(() -> callback.onSuccess(conversation));
    }

    /** Removes a conversation and its local history from the logged-in user's list. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        V2TIMStore.clearHistory(user, conversationID);
        synchronized (V2TIMStore.class) {
            V2TIMStore.ConversationState state = V2TIMStore.conversationState(user, conversationID);
            state.listed = false;
            state.pinned = false;
            state.draftText = null;
        }
        notifyConversationChanged(conversationID);
        notifyTotalUnread();
        if (callback != null) {
            V2TIMStore.post(callback::onSuccess);
        }
    }

    /** Pins the conversation at the top of the list, or unpins it. */
    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        synchronized (V2TIMStore.class) {
            V2TIMStore.ConversationState state = V2TIMStore.conversationState(user, conversationID);
            state.pinned = isPinned;
            state.listed = true;
        }
        notifyConversationChanged(conversationID);
        if (callback != null) {
            V2TIMStore.post(callback::onSuccess);
        }
    }

    /** Keeps (or, with null or empty text, drops) the unsent text of a conversation. */
    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            if (callback != null) {
                V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            }
            return;
        }
        synchronized (V2TIMStore.class) {
            V2TIMStore.ConversationState state = V2TIMStore.conversationState(user, conversationID);
            boolean has = draftText != null && !draftText.isEmpty();
            state.draftText = has ? draftText : null;
            state.draftTime = has ? System.currentTimeMillis() / 1000 : 0;
            if (has) {
                state.listed = true;
            }
        }
        notifyConversationChanged(conversationID);
        if (callback != null) {
            V2TIMStore.post(callback::onSuccess);
        }
    }

    /** Tells the listeners that a conversation of the logged-in user changed. */
    void notifyConversationChanged(String conversationID) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null || listeners.isEmpty()) {
            return;
        }
        List<V2TIMConversation> changed = Collections.singletonList(new V2TIMConversation(user, conversationID));
        V2TIMStore.post(() -> {
            for (V2TIMConversationListener l : listeners) {
                l.onConversationChanged(changed);
            }
        });
    }

    /** Tells the listeners the logged-in user's current total. */
    void notifyTotalUnread() {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null || listeners.isEmpty()) {
            return;
        }
        long total = V2TIMStore.totalUnread(user);
        V2TIMStore.post(() -> {
            for (V2TIMConversationListener l : listeners) {
                l.onTotalUnreadMessageCountChanged(total);
            }
        });
    }
}
