package com.welvozo.IMMall.bean

import java.io.Serializable

/**
 * One moments notification: someone liked (type 0) or commented on (type 1) one of the user's
 * moments. The moment's own text and media are carried so the row can show a preview.
 */
data class FriendGroupUnReadMessage(
    val id: Long,
    val type: Int,
    val userId: String?,
    val userNickName: String?,
    val userCommentName: String?,
    val userHeadImage: String?,
    val commentContent: String?,
    val textContent: String?,
    val imageList: List<String>?,
    val videoUrl: String?,
    val videoPoster: String?,
    val createTime: String
) : Serializable {

    /** Remark name first, then nickname, then the user id. */
    fun showName(): String {
        return when {
            !userCommentName.isNullOrEmpty() -> userCommentName
            !userNickName.isNullOrEmpty() -> userNickName
            else -> userId ?: ""
        }
    }
}
