/*
 * Holds one group member as a Serializable record, so it can be passed wherever Java serialization
 * is used; isAdmin and isBlack can be changed after creation.
 */
package com.welvozo.IMMall.bean

import java.io.Serializable

class BuinessGroupMember(
    val accountId: String,
    val headImage: String,
    val id: Long,
    val nickName: String,
    val userId: Long,
    val vipLevel: Int,
    val commentName: String,
    val createTime: String,
    var isAdmin: Boolean,
    val isEdit: Boolean,
    val isOwner: Boolean,
    var isBlack: Boolean =false
) : Serializable {
    /**
     * Picks the first non-empty of commentName and nickName, then falls back to id; e.g.
     * commentName "" and nickName "Ann" gives "Ann".
     */
    fun showName(): String {
        if (commentName.isNotEmpty()) {
            return commentName
        } else if (nickName.isNotEmpty()) {
            return nickName
        }
        return id.toString()
    }

}
