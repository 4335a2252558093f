package com.tencent.qcloud.tuicore.bean

/**
 * Nothing here ties MemberNum to MemberList size. Counts are Long, disturb is Int, and
 * MuteAllMember and superGroupFlag are Strings.
 */
data class BobGroupDetail(
    val AppDefinedData: List<AppDefinedData>,
    val ErrorCode: Int,
    val FaceUrl: String,
    val GroupId: String,
    val Introduction: String,
    val MaxMemberNum: Long,
    val MemberList: List<Member>,
    val MemberNum: Long,
    val Name: String,
    val Notification: String,
    val Type: String,
    val UserGroupRemark: String,
    val admin: Boolean,
    val conservator: Boolean,
    val MuteAllMember: String,
    val disturb: Int,
    val superGroupFlag: String
)
