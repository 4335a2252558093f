// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

import java.util.List;

/** A named friend group (the app calls them tags) of the logged-in user. */
public class V2TIMFriendGroup {
    private final String name;
    private final List<String> friendIDList;

    V2TIMFriendGroup(String name, List<String> friendIDList) {
        this.name = name;
        this.friendIDList = friendIDList;
    }

    public String getName() {
        return name;
    }

    public long getFriendCount() {
        return friendIDList.size();
    }

    public List<String> getFriendIDList() {
        return friendIDList;
    }
}
