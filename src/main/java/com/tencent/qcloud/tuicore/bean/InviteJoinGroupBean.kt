/*
 * Plain holder for a group-join invitation; it compares by identity, not value.
 */
package com.tencent.qcloud.tuicore.bean

class InviteJoinGroupBean(
    val id:String,
    val userId:String,
    val nickName:String,
    val state:String,
    val groupId:String
) {
}
