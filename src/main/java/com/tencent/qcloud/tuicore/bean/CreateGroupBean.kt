/*
 * Plain class, not data: holds groupId plus nullable InviteJoinGroupBean and user-id lists.
 */
package com.tencent.qcloud.tuicore.bean

class CreateGroupBean(
    val agreeGroupList: List<InviteJoinGroupBean>?,
    val directUserList: List<String>?,
    val groupId: String
) {

}
