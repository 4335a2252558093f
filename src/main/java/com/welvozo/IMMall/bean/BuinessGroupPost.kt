/*
 * Holds one post with its poster, circle, area, text, media and an optional
 * goodsSpuInfoForPostingVo; userHeadImage and userNickName can be reassigned, and showName derives
 * the poster's label.
 */
package com.welvozo.IMMall.bean

data class BuinessGroupPost (
    val areaId: Long,
    val areaName: String,
    val circleId: Long,
    val circleIsSystem: Boolean,
    val circleName: String,
    val content: String,
    val createBy: String,
    val createTime: String,
    val id: Long,
    val imageUrl: String,
    val isAdmin: Boolean,
    val isOwner: Boolean,
    val userCommentName: String,
    var userHeadImage: String?,
    val userId: String?,
    var userNickName: String,
    val videoPoster: String?,
    val videoUrl: String?,
    val vipLevel: Int,
    val merchantDepositFlag: String?,
    val goodsSpuInfoForPostingVo: goodInfo?
) {
    /**
     * Uses the same order as the member label but ends with userId as text; e.g. empty
     * userCommentName and userNickName with userId "42" gives "42".
     */
    fun showName(): String {
        if (userCommentName.isNotEmpty()) {
            return userCommentName
        } else if (userNickName.isNotEmpty()) {
            return userNickName
        }
        return userId.toString()
    }
}
