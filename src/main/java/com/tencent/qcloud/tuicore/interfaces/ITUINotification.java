package com.tencent.qcloud.tuicore.interfaces;

import java.util.Map;

/**
 * Listener of the TUICore event bus. It is registered under a (key, subKey) pair with
 * {@link com.tencent.qcloud.tuicore.TUICore#registerEvent} and hears every notifyEvent sent under
 * that pair. param is the map the sender passed, and may be null.
 */
public interface ITUINotification {
    void onNotifyEvent(String key, String subKey, Map<String, Object> param);
}
