// Stand-in for the TUICalling module's TUICore service "TUICallingService" (the kit's audio/video
// calling, built on the TRTC engine): neither the module nor its engine is in the project, and the
// engine needs native libraries and a media network that do not exist here. This plain stand-in
// takes a call ("call" with userIDs and type "audio" or "video") and logs it; no call is placed.
// Only the member the project calls is declared.
package com.tencent.qcloud.tuikit.tuicalling;

import android.util.Log;

import com.tencent.qcloud.tuicore.interfaces.ITUIService;

import java.util.Arrays;
import java.util.Map;

public class TUICallingService implements ITUIService {
    private static final String TAG = "TUICallingService";

    @Override
    public Object onCall(String method, Map<String, Object> param) {
        if ("call".equals(method) && param != null && param.get("userIDs") instanceof Object[]) {
            Object[] userIds = (Object[]) param.get("userIDs");
            Log.i(TAG, "call " + param.get("type") + " " + Arrays.toString(userIds));
        }
        return null;
    }
}
