package com.tencent.qcloud.tuicore.component.interfaces;

/**
 * Result of an asynchronous kit call. Both methods have empty bodies, so a caller overrides only
 * the outcome it cares about. module names the part that failed, errCode and errMsg come from the
 * IM SDK or the server.
 */
public abstract class IUIKitCallback<T> {

    public void onSuccess(T data) {
    }

    public void onError(String module, int errCode, String errMsg) {
    }
}
