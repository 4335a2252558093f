package com.tencent.qcloud.tuikit.tuigroup.bean;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.qcloud.tuicore.bean.BaseIndexPinyinBean;

import java.io.Serializable;
import java.util.Objects;

/** A member of a group, indexed A-Z by its show name. Two infos are equal when the account is. */
public class GroupMemberInfo extends BaseIndexPinyinBean implements Serializable {
    private String account = "";
    private String nickName = "";
    private String iconUrl;
    /** V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_*. */
    private int memberType;
    /** The member's name in this group only, or empty. */
    private String nameCard = "";

    /** Copies the member's id, nick name, avatar, role and name card; returns this. */
    public GroupMemberInfo covertTIMGroupMemberInfo(V2TIMGroupMemberFullInfo info) {
        setAccount(info.getUserID());
        setNickName(info.getNickName());
        setIconUrl(info.getFaceUrl());
        setMemberType(info.getRole());
        nameCard = info.getNameCard() == null ? "" : info.getNameCard();
        return this;
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account == null ? "" : account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName == null ? "" : nickName;
    }

    /** The nick name, or the account when there is none; never null. */
    public String getShowName() {
        return TextUtils.isEmpty(nickName) ? account : nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    @Override
    public String getTarget() {
        return getShowName();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof GroupMemberInfo && Objects.equals(account, ((GroupMemberInfo) o).account));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(account);
    }

    @Override
    public String toString() {
        return account;
    }
}
