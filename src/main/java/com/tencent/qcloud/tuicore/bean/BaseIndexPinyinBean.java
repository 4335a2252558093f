/*
 * Marks an index bean as always needing pinyin conversion, holds its pinyin through a setter that
 * returns the bean for chaining, and leaves getTarget to subclasses.
 */
package com.tencent.qcloud.tuicore.bean;

public abstract class BaseIndexPinyinBean extends BaseIndexBean {

    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    @Override
    public boolean isNeedToPinyin() {
        return true;
    }

    public abstract String getTarget();
}
