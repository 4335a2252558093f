package com.tencent.qcloud.tuicore.interfaces;

import java.util.Map;

/**
 * A service registered in TUICore under its name (for example "TUIChatService"). Callers reach it
 * with {@link com.tencent.qcloud.tuicore.TUICore#callService}; method names the action and param
 * carries its arguments. The return value goes back to the caller unchanged.
 */
public interface ITUIService {
    Object onCall(String method, Map<String, Object> param);
}
