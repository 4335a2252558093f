// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

import java.util.List;

/** One friend of the logged-in user: remark, the friend groups (tags) he is in, and his profile. */
public class V2TIMFriendInfo {
    private final String userID;
    private final String friendRemark;
    private final List<String> friendGroups;
    private final V2TIMUserFullInfo userProfile;

    V2TIMFriendInfo(String userID, String friendRemark, List<String> friendGroups, V2TIMUserFullInfo userProfile) {
        this.userID = userID;
        this.friendRemark = friendRemark;
        this.friendGroups = friendGroups;
        this.userProfile = userProfile;
    }

    public String getUserID() {
        return userID;
    }

    /** The remark the logged-in user gave this friend; empty when none. */
    public String getFriendRemark() {
        return friendRemark;
    }

    /** Names of the friend groups the friend is in; empty when none. */
    public List<String> getFriendGroups() {
        return friendGroups;
    }

    public V2TIMUserFullInfo getUserProfile() {
        return userProfile;
    }
}
