/*
 * Reads a voice message's sound element into a bean. onProcessMessage sets the "[语音]" summary and
 * copies the local path and duration, and onGetDisplayString returns that summary.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;

/** A voice message: the recording's local path and its length in seconds. */
public class SoundMessageBean extends TUIMessageBean {
    private String dataPath = "";
    private int duration;

    @Override
    public void onProcessMessage(V2TIMMessage message) {
        setExtra("[语音]");
        V2TIMSoundElem elem = message == null ? null : message.getSoundElem();
        // Without a sound element, dataPath stays "" and duration 0 on a new bean.
        if (elem != null) {
            dataPath = elem.getPath();
            duration = elem.getDuration();
        }
    }

    @Override
    public String onGetDisplayString() {
        return getExtra();
    }

    public String getDataPath() {
        return dataPath;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }
}
