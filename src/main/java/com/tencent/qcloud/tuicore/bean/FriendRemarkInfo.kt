/*
 * Holds a user's remark data about a target user; of its fields only addSource may be null.
 */
package com.tencent.qcloud.tuicore.bean

data class FriendRemarkInfo(
    val addSource: String?,
    val addWording: String,
    val files: String,
    val filesList: List<String>,
    val groupName: String,
    val groupNameList: List<Any>,
    val mobile: String,
    val remark: String,
    val targetUserId: String,
    val userId: String,
    val grade:Int
)
