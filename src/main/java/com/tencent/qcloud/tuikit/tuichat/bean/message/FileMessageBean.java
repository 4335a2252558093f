/*
 * Turns a file message into a bean. onProcessMessage sets the "[文件]" summary and copies the local
 * path, name and size from the file element, and onGetDisplayString returns that summary.
 * downloadStatus is not read from the message: it is set from outside and read back.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * A file message. Also read with Gson from a collected file's JSON, so its fields have plain
 * names and a no-argument constructor.
 */
public class FileMessageBean extends TUIMessageBean {
    public static final int MSG_STATUS_DOWNLOADED = 6;

    private String dataPath;
    private String fileName = "";
    private long fileSize;
    private int downloadStatus;

    @Override
    public void onProcessMessage(V2TIMMessage message) {
        setExtra("[文件]");
        // Without a file element, the fields keep their defaults: dataPath null, fileName "" and
        // fileSize 0.
        V2TIMFileElem elem = message == null ? null : message.getFileElem();
        if (elem != null) {
            dataPath = elem.getPath();
            fileName = elem.getFileName();
            fileSize = elem.getFileSize();
        }
    }

    @Override
    public String onGetDisplayString() {
        return getExtra();
    }

    public String getDataPath() {
        return dataPath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
