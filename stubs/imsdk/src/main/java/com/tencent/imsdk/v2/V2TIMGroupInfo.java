// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

/**
 * A group's profile. Built by the SDK for getGroupsInfo, or by the app for setGroupInfo: then
 * only the fields the app set are changed.
 */
public class V2TIMGroupInfo {
    /** groupAddOpt / groupApproveOpt: nobody may join, an admin approves, anyone joins at once. */
    public static final int V2TIM_GROUP_ADD_FORBID = 0;
    public static final int V2TIM_GROUP_ADD_AUTH = 1;
    public static final int V2TIM_GROUP_ADD_ANY = 2;

    private String groupID;
    private String groupType;
    private String groupName;
    private String notification;
    private String introduction;
    private String faceUrl;
    private String owner;
    private Integer groupAddOpt;
    private Integer groupApproveOpt;
    private Boolean allMuted;
    private Map<String, byte[]> customInfo;
    private int memberCount;
    private int role;
    private long createTime;

    public V2TIMGroupInfo() {
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getOwner() {
        return owner;
    }

    public int getGroupAddOpt() {
        return groupAddOpt == null ? V2TIM_GROUP_ADD_AUTH : groupAddOpt;
    }

    public void setGroupAddOpt(int groupAddOpt) {
        this.groupAddOpt = groupAddOpt;
    }

    public int getGroupApproveOpt() {
        return groupApproveOpt == null ? V2TIM_GROUP_ADD_AUTH : groupApproveOpt;
    }

    public void setGroupApproveOpt(int groupApproveOpt) {
        this.groupApproveOpt = groupApproveOpt;
    }

    public boolean isAllMuted() {
        return allMuted != null && allMuted;
    }

    public void setAllMuted(boolean allMuted) {
        this.allMuted = allMuted;
    }

    /** Custom fields of the group (e.g. "add_friends" = "1"); empty when none were set. */
    public Map<String, byte[]> getCustomInfo() {
        return customInfo == null ? new HashMap<>() : customInfo;
    }

    public void setCustomInfo(Map<String, byte[]> customInfo) {
        this.customInfo = customInfo;
    }

    public int getMemberCount() {
        return memberCount;
    }

    /** The logged-in user's role in the group (V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_*). */
    public int getRole() {
        return role;
    }

    /** Seconds since the epoch. */
    public long getCreateTime() {
        return createTime;
    }

    /** Fills every field from the stored group, as seen by viewer. */
    void fill(String groupID, V2TIMStore.GroupData g, int memberCount, int viewerRole) {
        this.groupID = groupID;
        this.groupType = g.type;
        this.groupName = g.name;
        this.notification = g.notification;
        this.introduction = g.introduction;
        this.faceUrl = g.faceUrl;
        this.owner = g.owner;
        this.groupAddOpt = g.addOpt;
        this.groupApproveOpt = g.approveOpt;
        this.allMuted = g.allMuted;
        this.customInfo = new HashMap<>(g.customInfo);
        this.memberCount = memberCount;
        this.role = viewerRole;
        this.createTime = g.createTime;
    }

    /** Writes the fields the app set into the stored group. */
    void applyTo(V2TIMStore.GroupData g) {
        if (groupName != null) g.name = groupName;
        if (notification != null) g.notification = notification;
        if (introduction != null) g.introduction = introduction;
        if (faceUrl != null) g.faceUrl = faceUrl;
        if (groupAddOpt != null) g.addOpt = groupAddOpt;
        if (groupApproveOpt != null) g.approveOpt = groupApproveOpt;
        if (allMuted != null) g.allMuted = allMuted;
        if (customInfo != null) g.customInfo.putAll(customInfo);
    }
}
