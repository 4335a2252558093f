// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

/** A user's IM profile. */
public class V2TIMUserFullInfo {
    private final String userID;
    private final String nickName;
    private final String faceUrl;
    private final String selfSignature;

    V2TIMUserFullInfo(String userID, String nickName, String faceUrl, String selfSignature) {
        this.userID = userID;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.selfSignature = selfSignature;
    }

    public String getUserID() {
        return userID;
    }

    /** Empty when the user has set none. */
    public String getNickName() {
        return nickName;
    }

    /** Avatar URL; empty when the user has set none. */
    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }
}
