package com.tencent.qcloud.tuicore.bean;

/**
 * A row of an indexed (A-Z) list: the letter tag its section shows, set by
 * IndexBarDataHelperImpl.fillInexTag and read by IndexBar and SuspensionDecoration.
 */
public abstract class BaseIndexBean {

    private String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    /** False for rows that keep the tag they were given instead of one from their pinyin. */
    public boolean isNeedToPinyin() {
        return true;
    }

    /** The section title this row belongs under. */
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    /** False for rows that get no section title. */
    public boolean isShowSuspension() {
        return true;
    }
}
