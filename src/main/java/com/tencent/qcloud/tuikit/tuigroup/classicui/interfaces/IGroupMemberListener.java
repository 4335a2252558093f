package com.tencent.qcloud.tuikit.tuigroup.classicui.interfaces;

import com.tencent.qcloud.tuikit.tuigroup.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupMemberInfo;

import java.util.ArrayList;

/** What a member grid asks its screen to do: list, add or remove members. */
public interface IGroupMemberListener {
    default void forwardListMember(GroupInfo groupInfo) {
    }

    default void forwardAddMember(GroupInfo groupInfo) {
    }

    default void forwardDeleteMember(GroupInfo groupInfo) {
    }

    default void setSelectedMember(ArrayList<GroupMemberInfo> groupMemberInfoList) {
    }
}
