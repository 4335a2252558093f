package com.tencent.qcloud.tuikit.tuicontact.bean;

import android.text.TextUtils;

import com.tencent.qcloud.tuicore.bean.BaseIndexPinyinBean;

import java.io.Serializable;

/**
 * One row of the contact, group and blacklist lists: a friend (or blocked user) or a joined group.
 * Sorted and indexed A-Z by its show name.
 */
public class ContactItemBean extends BaseIndexPinyinBean implements Serializable {
    private String id = "";
    private String remark = "";
    private String nickName = "";
    private String avatarUrl;
    private String signature = "";
    private String vipLevel;
    private String vipTime;
    private boolean cancellation;
    private boolean isFriend;
    private boolean isGroup;
    private String groupType;
    private String groupOwner;

    public ContactItemBean() {
    }

    public ContactItemBean(String id) {
        this.id = id;
    }

    /** User id, or group id for a group row. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    /** The remark the logged-in user gave this friend (group: the group name); never null. */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? "" : remark;
    }

    /** Never null. */
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName == null ? "" : nickName;
    }

    /** The remark when set, else the nick name, else the id. */
    public String getShowName() {
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature == null ? "" : signature;
    }

    /** VIP level label; null when the user has none. */
    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /** VIP expiry in epoch seconds, as text; null when none. */
    public String getVipTime() {
        return vipTime;
    }

    public void setVipTime(String vipTime) {
        this.vipTime = vipTime;
    }

    /** True when the account behind this row has been deleted. */
    public boolean getCancellation() {
        return cancellation;
    }

    public void setCancellation(boolean cancellation) {
        this.cancellation = cancellation;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /** For a group row: the owner's user id. */
    public String getGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(String groupOwner) {
        this.groupOwner = groupOwner;
    }

    @Override
    public String getTarget() {
        return getShowName();
    }
}
