/*
 * Holds one business-group invite and derives each party's display name by one fallback order.
 */
package com.welvozo.IMMall.bean

data class ApplyJoinBuinessGroupInvite(
    val createTime: String,
    val id: Long,
    val inviterCommentName: String,
    val inviterNickName: String,
    val inviterUserId: Long,
    val status: Int,
    val userCommentName: String,
    val userId: Long,
    val userNickName: String
){
    /**
     * An empty comment name falls back to the nickname; if both are empty the id is shown, so
     * inviterUserId 42 yields "42".
     */
    fun getInviteShowName(): String = when {
        !inviterCommentName.isNullOrEmpty() -> inviterCommentName
        !inviterNickName.isNullOrEmpty() -> inviterNickName
        else -> inviterUserId.toString()
    }
    /**
     * The invited user follows the same order: comment name, nickname, then userId text.
     */
    fun showName(): String = when {
        !userCommentName.isNullOrEmpty() -> userCommentName
        !userNickName.isNullOrEmpty() -> userNickName
        else -> userId.toString()
    }
}
