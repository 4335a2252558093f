package com.tencent.qcloud.tuikit.tuiconversation.bean;

import java.io.Serializable;

/** The unsent text of a conversation and when it was kept (seconds). */
public class DraftInfo implements Serializable {
    private String draftText;
    private long draftTime;

    public DraftInfo(String draftText, long draftTime) {
        this.draftText = draftText;
        this.draftTime = draftTime;
    }

    public String getDraftText() {
        return draftText;
    }

    public long getDraftTime() {
        return draftTime;
    }
}
