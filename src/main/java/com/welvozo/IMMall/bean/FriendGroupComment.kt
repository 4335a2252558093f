/*
 * Holds one comment tied to a moment by userMomentsId, with nullable parentId and target-user
 * fields. It is Serializable, and its two computed properties choose display text for the author
 * and the target user.
 */
package com.welvozo.IMMall.bean

import java.io.Serializable

data class FriendGroupComment(
    val content: String?,
    val createTime: String,
    val id: Long,
    val parentId: Long?,
    val toUserCommentName:String?,
    val toUserId: String?,
    val toUserNickName: String?,
    val type: Int,
    val userCommentName:String?,
    val userId: String,
    val userMomentsId: Long,
    val userNickName: String
) :Serializable{
    // Display name: comment name first, then nickname, then the user id
    val showName:String
        get() = if (!userCommentName.isNullOrEmpty()) {
               userCommentName
           } else {
               // Reached only when userCommentName is null or empty, so a comment name of "" with
               // nickname "Ann" shows "Ann".
               if (!userNickName.isNullOrEmpty()) {
                   userNickName
               }else{
                   "$userId"
               }
           }
    /**
     * Same fallback as showName for the target user, but toUserId is nullable, so if all three are
     * null the template yields the text "null".
     */
    val toUserShowName:String
        get() = if (!toUserCommentName.isNullOrEmpty()) {
            toUserCommentName
        } else {
            if (!toUserNickName.isNullOrEmpty()) {
                toUserNickName
            }else{
                "$toUserId"
            }
        }
}
