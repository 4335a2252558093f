/*
 * Serializable record of one like on a post, with a display-name fallback.
 */
package com.welvozo.IMMall.bean

import java.io.Serializable

data class FriendGroupPraise(
    val id: Long,
    val userNickName: String?,
    val userCommentName: String?,
    val userId: String
):Serializable{

    /**
     * Uses userCommentName, else userNickName, else the id as text; null or empty counts as
     * absent, so id 7 with no names gives "7".
     */
    fun showName():String{
        val tmName = if (userCommentName.isNullOrEmpty()) {
            if(userNickName.isNullOrEmpty()){
                id.toString()
            }else{
                userNickName
            }
        } else {
            userCommentName
        }
        return tmName
    }


}
