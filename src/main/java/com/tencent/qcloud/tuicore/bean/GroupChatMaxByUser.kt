/*
 * Holds a group-chat limit number and a VIP grade, both as strings.
 */
package com.tencent.qcloud.tuicore.bean

data class GroupChatMaxByUser(
    val number: String,
    val vipGrade: String
)
