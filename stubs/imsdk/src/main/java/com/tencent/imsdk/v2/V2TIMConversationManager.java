// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared; state lives in
// V2TIMStore.
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Conversation features of the IM SDK. */
public class V2TIMConversationManager {
    static final V2TIMConversationManager INSTANCE = new V2TIMConversationManager();

    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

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
