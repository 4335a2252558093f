package com.tencent.qcloud.tuicore.bean

/**
 * Capitalised property names are kept as-is; renaming one changes the key a name-based mapper
 * expects.
 */
data class MyGroupBean(
    val FaceUrl: String,
    val GroupId: String,
    val MaxMemberNum: Int,
    val Name: String,
    val SelfInfo: SelfInfo,
    val UserGroupRemark:String
)
