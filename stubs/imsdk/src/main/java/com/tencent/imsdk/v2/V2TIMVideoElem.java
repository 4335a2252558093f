// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

import java.io.Serializable;
import java.util.UUID;

/** A video message's video file and snapshot picture. */
public class V2TIMVideoElem implements Serializable {
    private final String videoPath;
    private final String snapshotPath;
    private final int duration;
    private final String videoUUID = UUID.randomUUID().toString();
    private final String snapshotUUID = UUID.randomUUID().toString();

    V2TIMVideoElem(String videoPath, int duration, String snapshotPath) {
        this.videoPath = videoPath == null ? "" : videoPath;
        this.snapshotPath = snapshotPath == null ? "" : snapshotPath;
        this.duration = duration;
    }

    /** The sender's local path of the video. */
    public String getVideoPath() {
        return videoPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public String getSnapshotUUID() {
        return snapshotUUID;
    }

    public long getVideoSize() {
        return V2TIMFiles.sizeOf(videoPath);
    }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        String url = V2TIMFiles.urlOf(videoPath);
        V2TIMStore.post(() -> callback.onSuccess(url));
    }

    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        String url = V2TIMFiles.urlOf(snapshotPath);
        V2TIMStore.post(() -> callback.onSuccess(url));
    }

    public void downloadVideo(String path, V2TIMDownloadCallback callback) {
        V2TIMFiles.download(videoPath, path, callback);
    }

    public void downloadSnapshot(String path, V2TIMDownloadCallback callback) {
        V2TIMFiles.download(snapshotPath, path, callback);
    }
}
