package com.tencent.qcloud.tuicore.bean

import com.google.gson.annotations.SerializedName

/**
 * JSON keys keep the server's capitalised names. Nothing here ties MemberNum to MemberList
 * size. Counts are Long, disturb is Int, and MuteAllMember and superGroupFlag are Strings.
 */
data class BobGroupDetail(
    @SerializedName("AppDefinedData") val appDefinedData: List<AppDefinedData>,
    @SerializedName("ErrorCode") val errorCode: Int,
    @SerializedName("FaceUrl") val faceUrl: String,
    @SerializedName("GroupId") val groupId: String,
    @SerializedName("Introduction") val introduction: String,
    @SerializedName("MaxMemberNum") val maxMemberNum: Long,
    @SerializedName("MemberList") val memberList: MutableList<Member>,
    @SerializedName("MemberNum") val memberNum: Long,
    @SerializedName("Name") val name: String,
    @SerializedName("Notification") val notification: String,
    @SerializedName("Type") val type: String,
    @SerializedName("UserGroupRemark") val userGroupRemark: String,
    val admin: Boolean,
    val conservator: Boolean,
    @SerializedName("MuteAllMember") val muteAllMember: String,
    val disturb: Int,
    val superGroupFlag: String
)
