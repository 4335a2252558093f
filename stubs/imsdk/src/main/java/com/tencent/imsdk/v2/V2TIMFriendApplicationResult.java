// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

import java.util.List;

/** The friend requests of the logged-in user and how many he has not read. */
public class V2TIMFriendApplicationResult {
    private final int unreadCount;
    private final List<V2TIMFriendApplication> friendApplicationList;

    V2TIMFriendApplicationResult(int unreadCount, List<V2TIMFriendApplication> friendApplicationList) {
        this.unreadCount = unreadCount;
        this.friendApplicationList = friendApplicationList;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public List<V2TIMFriendApplication> getFriendApplicationList() {
        return friendApplicationList;
    }
}
