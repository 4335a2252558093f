package com.tencent.qcloud.tuicore.bean

/**
 * MaxMemberNum is Long, and SelfInfo shares its name with its own type.
 */
data class BobGroup(
    val FaceUrl: String,
    val GroupId: String,
    val MaxMemberNum: Long,
    val Name: String,
    val SelfInfo: SelfInfo
)
