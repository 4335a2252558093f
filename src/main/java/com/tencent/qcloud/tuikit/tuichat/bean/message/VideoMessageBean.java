/*
 * Reads a video message's element into a bean. onProcessMessage sets the "[视频]" summary and copies
 * the snapshot path, video path and duration. The UUID and remote URL are not stored. getVideoUUID
 * and getVideoUrl read them from the IM message kept by the base class, so they find it only after
 * setCommonAttribute has stored that message.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean;

import java.io.File;

/**
 * A video message. dataPath is the local snapshot picture, dataUriObj the local video file (both
 * the sender's files).
 */
public class VideoMessageBean extends TUIMessageBean {
    private String dataPath = "";
    private String videoPath = "";
    private int duration;

    @Override
    public void onProcessMessage(V2TIMMessage message) {
        setExtra("[视频]");
        V2TIMVideoElem elem = message == null ? null : message.getVideoElem();
        if (elem == null) {
            return;
        }
        dataPath = elem.getSnapshotPath();
        videoPath = elem.getVideoPath();
        duration = elem.getDuration();
    }

    @Override
    public String onGetDisplayString() {
        return getExtra();
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return TextReplyQuoteBean.class;
    }

    public String getDataPath() {
        return dataPath;
    }

    public Uri getDataUriObj() {
        return Uri.fromFile(new File(videoPath));
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    public String getVideoUUID() {
        V2TIMMessage message = getV2TIMMessage();
        // Gives "" rather than null when there is no stored message or no video element.
        return message == null || message.getVideoElem() == null ? "" : message.getVideoElem().getVideoUUID();
    }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        V2TIMMessage message = getV2TIMMessage();
        if (message == null || message.getVideoElem() == null) {
            // With nothing to ask, the SDK is not called. The caller hears back through the same
            // callback, with code -1.
            callback.onError(-1, "no video");
            return;
        }
        // The SDK answers through callback with the URL or an error.
        message.getVideoElem().getVideoUrl(callback);
    }
}
