package com.tencent.qcloud.tuicore;

/** Options of {@link TUILogin#login} beyond the credentials. */
public class TUILoginConfig {
    /** One of V2TIMSDKConfig.V2TIM_LOG_*: the lowest level the IM SDK writes to the log. */
    private int logLevel;

    public TUILoginConfig(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
