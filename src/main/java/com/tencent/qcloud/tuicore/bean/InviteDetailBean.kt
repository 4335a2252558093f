/*
 * Immutable holder for one group invitation record. All fields are non-null, and being a data
 * class gives it value equality and copy.
 */
package com.tencent.qcloud.tuicore.bean

data class InviteDetailBean(
    val createBy: String,
    val createTime: String,
    val delFlag: String,
    val groupId: String,
    val id: String,
    val inviteUserId: String,
    val isAdminInvite: Boolean,
    val nickName: String,
    val pushFlag: String,
    val state: String,
    val updateBy: String,
    val updateTime: String,
    val userId: String
)
