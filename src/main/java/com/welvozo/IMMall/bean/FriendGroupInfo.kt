/*
 * Holds one friend-group post as Serializable data: text, images or video, author and VIP details,
 * like state, comments and praises, attached order fields and location.
 */
package com.welvozo.IMMall.bean

import java.io.Serializable

/**
 * Only the praise list, like flag, nickname and avatar are var and can change after construction.
 */
data class FriendGroupInfo(

    val commentList: MutableList<FriendGroupComment>?,
    var commentClickLikeList: MutableList<FriendGroupPraise>?,
    val createTime: String,
    val id: Long,
    val imageList: List<String>?,
    var isLike: Boolean,
    val textContent: String,
    val userCommentName: String,
    val userId: String,
    var userNickName: String,
    val videoPoster: String?,
    val videoUrl: String?,
    var headImage:String?,
    val vipLevel:Int,
    val self:Boolean,
    val location: String,
    val orderImage:String,
    val orderName:String,
    val orderPrice:String,
    val valueType:Int,
    val vipEndTime:String,

    val dimensionality: String,
    val longitude: String,
    val orderNumber: String

):Serializable{



}
