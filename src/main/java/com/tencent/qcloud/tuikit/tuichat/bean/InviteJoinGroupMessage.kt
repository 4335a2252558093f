/*
 * Group invitation message naming the group, tagged with a fixed type string.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

class InviteJoinGroupMessage(val inviteId: String, val groupId: String, val groupName: String) :
    BaseCustomeMessage("group_member_invite") {
}
