/*
 * Group summary whose @SerializedName annotations map capitalised JSON keys onto camelCase
 * properties.
 */
package com.tencent.qcloud.tuicore.bean

import com.google.gson.annotations.SerializedName

/**
 * MaxMemberNum is held as Long; selfInfo is a nested SelfInfo object.
 */
data class BobGroup(
    @SerializedName("FaceUrl") val faceUrl: String,
    @SerializedName("GroupId") val groupId: String,
    @SerializedName("MaxMemberNum") val maxMemberNum: Long,
    @SerializedName("Name") val name: String,
    @SerializedName("SelfInfo") val selfInfo: SelfInfo
)
