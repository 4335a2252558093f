// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

/** Message events for the logged-in user; delivered on the main thread. */
public abstract class V2TIMAdvancedMsgListener {
    /** Someone else sent a message to the logged-in user or to one of the user's groups. */
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    /** A message the logged-in user can see was recalled by its sender. */
    public void onRecvMessageRevoked(String msgID) {
    }

    /** A message the logged-in user can see was changed (its custom data). */
    public void onRecvMessageModified(V2TIMMessage msg) {
    }
}
