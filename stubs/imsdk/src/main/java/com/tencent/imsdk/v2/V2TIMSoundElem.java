// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

import java.io.Serializable;
import java.util.UUID;

/** A voice message's recording. */
public class V2TIMSoundElem implements Serializable {
    private final String path;
    private final int duration;
    private final String uuid = UUID.randomUUID().toString();

    V2TIMSoundElem(String path, int duration) {
        this.path = path == null ? "" : path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    public String getUUID() {
        return uuid;
    }

    public int getDataSize() {
        return (int) V2TIMFiles.sizeOf(path);
    }

    public void getUrl(V2TIMValueCallback<String> callback) {
        String url = V2TIMFiles.urlOf(path);
        V2TIMStore.post(() -> callback.onSuccess(url));
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        V2TIMFiles.download(this.path, path, callback);
    }
}
