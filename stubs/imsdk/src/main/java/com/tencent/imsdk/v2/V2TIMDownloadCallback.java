// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

/** Progress and result of downloading a message's file to a local path; on the main thread. */
public interface V2TIMDownloadCallback {
    void onProgress(long currentSize, long totalSize);

    void onSuccess();

    void onError(int code, String desc);
}
