// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

/** How the logged-in user receives one user's messages. */
public class V2TIMReceiveMessageOptInfo {
    /** Receive and notify. */
    public static final int V2TIM_RECEIVE_MESSAGE = 0;
    /** Do not receive. */
    public static final int V2TIM_NOT_RECEIVE_MESSAGE = 1;
    /** Receive without notification (do not disturb). */
    public static final int V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE = 2;

    private final String userID;
    private final int c2CReceiveMessageOpt;

    V2TIMReceiveMessageOptInfo(String userID, int c2CReceiveMessageOpt) {
        this.userID = userID;
        this.c2CReceiveMessageOpt = c2CReceiveMessageOpt;
    }

    public String getUserID() {
        return userID;
    }

    public int getC2CReceiveMessageOpt() {
        return c2CReceiveMessageOpt;
    }
}
