// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

import java.io.Serializable;
import java.util.UUID;

/** A file message's file. */
public class V2TIMFileElem implements Serializable {
    private final String path;
    private final String fileName;
    private final String uuid = UUID.randomUUID().toString();

    V2TIMFileElem(String path, String fileName) {
        this.path = path == null ? "" : path;
        this.fileName = fileName == null ? "" : fileName;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUUID() {
        return uuid;
    }

    public int getFileSize() {
        return (int) V2TIMFiles.sizeOf(path);
    }

    public void getUrl(V2TIMValueCallback<String> callback) {
        String url = V2TIMFiles.urlOf(path);
        V2TIMStore.post(() -> callback.onSuccess(url));
    }

    public void downloadFile(String path, V2TIMDownloadCallback callback) {
        V2TIMFiles.download(this.path, path, callback);
    }
}
