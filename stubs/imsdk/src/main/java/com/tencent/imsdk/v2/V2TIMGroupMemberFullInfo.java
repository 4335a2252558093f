// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

/** One member of a group, as {@link V2TIMGroupManager#getGroupMemberList} returns it. */
public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    /** Filter for getGroupMemberList: every member. */
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0x00;
    /** Filters for getGroupMemberList: the owner, the admins, the ordinary members. */
    public static final int V2TIM_GROUP_MEMBER_FILTER_OWNER = 0x01;
    public static final int V2TIM_GROUP_MEMBER_FILTER_ADMIN = 0x02;
    public static final int V2TIM_GROUP_MEMBER_FILTER_COMMON = 0x04;

    public static final int V2TIM_GROUP_MEMBER_ROLE_MEMBER = 200;
    public static final int V2TIM_GROUP_MEMBER_ROLE_ADMIN = 300;
    public static final int V2TIM_GROUP_MEMBER_ROLE_OWNER = 400;

    private String userID;
    private String nickName;
    private String faceUrl;
    private int role;
    /** For setGroupMemberInfo: the member's name in this group only. */
    private String nameCard;

    /** For setGroupMemberInfo: the app sets the member's userID and the fields to change. */
    public V2TIMGroupMemberFullInfo() {
    }

    V2TIMGroupMemberFullInfo(String userID, String nickName, String faceUrl, int role) {
        this.userID = userID;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.role = role;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /** The member's name in this group only; null when none was set. */
    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public String getNickName() {
        return nickName;
    }

    /** Avatar URL from the member's profile; empty when the profile has none. */
    public String getFaceUrl() {
        return faceUrl;
    }

    /** One of the V2TIM_GROUP_MEMBER_ROLE_* values; a higher value is a higher rank. */
    public int getRole() {
        return role;
    }
}
