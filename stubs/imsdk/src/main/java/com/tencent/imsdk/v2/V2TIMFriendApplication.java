// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

/** A friend request someone sent to the logged-in user. */
public class V2TIMFriendApplication {
    public static final int V2TIM_FRIEND_APPLICATION_COME_IN = 1;

    private final String userID;
    private final String nickname;
    private final String faceUrl;
    private final String addWording;
    private final String addSource;
    private final long addTime;

    V2TIMFriendApplication(String userID, String nickname, String faceUrl, String addWording,
                           String addSource, long addTime) {
        this.userID = userID;
        this.nickname = nickname;
        this.faceUrl = faceUrl;
        this.addWording = addWording;
        this.addSource = addSource;
        this.addTime = addTime;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getAddWording() {
        return addWording;
    }

    public String getAddSource() {
        return addSource;
    }

    /** Seconds since the epoch. */
    public long getAddTime() {
        return addTime;
    }

    public int getType() {
        return V2TIM_FRIEND_APPLICATION_COME_IN;
    }
}
