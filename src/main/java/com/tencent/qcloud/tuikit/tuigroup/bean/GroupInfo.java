/*
 * Holds one group's profile in plain fields and is Serializable, so group screens can pass it as
 * an Intent extra. The id, name and notice fields start empty and their setters turn null into an
 * empty string, so those getters never return null. groupType, faceUrl, owner, customerInfo and
 * memberDetails may be null.
 */
package com.tencent.qcloud.tuikit.tuigroup.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** A group as the group screens pass it between them (loaded by GroupInfoProvider). */
public class GroupInfo implements Serializable {
    /**
     * Starts empty, so getId returns an empty string before any set call.
     */
    private String id = "";
    private String groupName = "";
    private String groupType;
    private String faceUrl;
    private String notice = "";
    private String owner;
    /**
     * Stored as given; GroupProfileActivity shows this number, not the size of memberDetails.
     */
    private int memberCount;
    /**
     * GroupProfileActivity shows or hides its group-manager row from this flag.
     */
    private boolean isCanManagerGroup;
    private boolean isAllMuted;
    /** V2TIMGroupInfo.V2TIM_GROUP_ADD_*: 0 nobody may join, 1 an admin approves, 2 anyone joins. */
    private int joinType;
    /**
     * Values are raw bytes; each reader decodes them.
     */
    private Map<String, byte[]> customerInfo;
    /**
     * GroupProfileActivity finds the user's name card here and passes these accounts to the invite
     * picker, treating null as an empty list.
     */
    private List<GroupMemberInfo> memberDetails;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName == null ? "" : groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    /** The group notice; never null. */
    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice == null ? "" : notice;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /** True when the logged-in user is the owner or an admin. */
    public boolean isCanManagerGroup() {
        return isCanManagerGroup;
    }

    public void setCanManagerGroup(boolean canManagerGroup) {
        isCanManagerGroup = canManagerGroup;
    }

    public boolean isAllMuted() {
        return isAllMuted;
    }

    public void setAllMuted(boolean allMuted) {
        isAllMuted = allMuted;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    /** Custom fields of the group ("add_friends", "card_permission" = "1"/"0"); may be null. */
    public Map<String, byte[]> getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(Map<String, byte[]> customerInfo) {
        this.customerInfo = customerInfo;
    }

    /** The members, when loaded. */
    public List<GroupMemberInfo> getMemberDetails() {
        return memberDetails;
    }

    public void setMemberDetails(List<GroupMemberInfo> memberDetails) {
        this.memberDetails = memberDetails;
    }
}
