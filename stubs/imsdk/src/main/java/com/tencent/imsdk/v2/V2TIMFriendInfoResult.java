// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

/** The answer of getFriendsInfo for one user: the relation and, as far as known, the friend info. */
public class V2TIMFriendInfoResult {
    private final int resultCode;
    private final String resultInfo;
    private final int relation;
    private final V2TIMFriendInfo friendInfo;

    V2TIMFriendInfoResult(int resultCode, String resultInfo, int relation, V2TIMFriendInfo friendInfo) {
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
        this.relation = relation;
        this.friendInfo = friendInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    /** One of V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_*. */
    public int getRelation() {
        return relation;
    }

    /** Never null; for a non-friend only the profile is filled. */
    public V2TIMFriendInfo getFriendInfo() {
        return friendInfo;
    }
}
