/*
 * Mutable holder for one chosen member's account, nick name and icon URL; it sets no defaults, so
 * each getter returns null until its setter runs.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean;

/** A member picked for a new group. */
public class GroupMemberInfo {
    private String account;
    private String nickName;
    private String iconUrl;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
