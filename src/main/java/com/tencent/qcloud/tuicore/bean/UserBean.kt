/*
 * Holds one user's account record as a single immutable value, with money and point amounts kept
 * as strings, privacy and friend-adding settings kept as integers, and optional items left
 * nullable.
 */
package com.tencent.qcloud.tuicore.bean

/**
 * Kotlin derives equals, hashCode, copy and toString from every constructor property listed here;
 * payPassword and appMsgAssistant are the only var properties, so they alone can change in place,
 * while any other change needs copy().
 */
data class UserBean(
    val accountId: String,
    val accountIdUpdateTime: String,
    val freezeGold: String,
    val freezePoints: String,
    val gender: Int,
    val gold: String,
    val headImage:  String?,
    val id: String,
    val isSupplier: Boolean,
    val mobile: String,
    val nickName: String,
    val password: String?,
    val personalSignature: String,
    val points: String,
    val shopImage: String,
    val shopName: String,
    val vipLevel: Int,
    var payPassword: String?,
    val wechatId: String?,
    val alipayId: String?,

    val inviteToGroup: Int,
    val groupChatFriend: Int,
    val accountIdFriend: Int,
    val phoneFriend: Int,
    val qrcodeFriend: Int,
    val userChatFriend: Int,

    val addFriendVerify: Int,
    val addGroupCardLevel: Int,
    val appMsgDisturb: Int,
    val lookCircleLevel: Int,
    val lookGroupCardLevel: Int,


    var appMsgAssistant: Int,

    val userCircleExpired: Long?,


    val reserveMobile: String?,
    val experience: Int,
    val nextLevelExperience: Int,
    val vipEndTime: Long,

    val accountBalance: String,
    val freezeAccountBalance: String
)
