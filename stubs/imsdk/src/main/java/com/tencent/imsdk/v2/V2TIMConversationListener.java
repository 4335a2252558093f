// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

/** Conversation events of the logged-in user; delivered on the main thread. */
public abstract class V2TIMConversationListener {
    /** The sum of unread messages over all conversations of the logged-in user changed. */
    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }

    /** Conversations that appeared in the list (a first message, or one listed again). */
    public void onNewConversation(java.util.List<V2TIMConversation> conversationList) {
    }

    /** Conversations whose last message, unread count, pin or draft changed. */
    public void onConversationChanged(java.util.List<V2TIMConversation> conversationList) {
    }
}
