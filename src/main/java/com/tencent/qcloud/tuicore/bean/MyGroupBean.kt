package com.tencent.qcloud.tuicore.bean

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys keep the server's capitalised names (see the @SerializedName of each property).
 */
data class MyGroupBean(
    @SerializedName("FaceUrl") val faceUrl: String,
    @SerializedName("GroupId") val groupId: String,
    @SerializedName("MaxMemberNum") val maxMemberNum: Int,
    @SerializedName("Name") val name: String,
    @SerializedName("SelfInfo") val selfInfo: SelfInfo,
    @SerializedName("UserGroupRemark") val userGroupRemark:String
)
