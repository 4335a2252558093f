// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

/** An unread group message that mentions the logged-in user, or everyone. */
public class V2TIMGroupAtInfo {
    /** The id a message's @-list holds to mention every member. */
    public static final String AT_ALL_TAG = "__kImSDK_MesssageAtALL__";
    public static final int TIM_AT_ME = 1;
    public static final int TIM_AT_ALL = 2;
    public static final int TIM_AT_ALL_AT_ME = 3;

    private final long seq;
    private final int atType;

    V2TIMGroupAtInfo(long seq, int atType) {
        this.seq = seq;
        this.atType = atType;
    }

    public long getSeq() {
        return seq;
    }

    /** TIM_AT_ME, TIM_AT_ALL or TIM_AT_ALL_AT_ME. */
    public int getAtType() {
        return atType;
    }
}
