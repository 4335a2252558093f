package com.tencent.qcloud.tuicore.interfaces;

/**
 * Result of a kit call that returns no value, such as {@link com.tencent.qcloud.tuicore.TUILogin}'s
 * login. It is called on the main thread.
 */
public abstract class TUICallback {
    public abstract void onSuccess();

    /** errorCode is the IM SDK's code (e.g. 70001 for a refused user signature). */
    public abstract void onError(int errorCode, String errorInfo);
}
