/*
 * Holds one user's account profile as an immutable data class. Balances and points are kept as
 * strings, while gender and the friend-adding settings are integers.
 */
package com.tencent.qcloud.tuicore.bean

/**
 * The JvmName on the extra function is required because the property already compiles to
 * getAddGroupCardLevel. Java therefore sees the function as addGroupCardLevelOf.
 */
data class UserInfo(
    val accountId: String,
    val accountIdUpdateTime: String,
    val alipayId: String,
    val freezeGold: String,
    val freezePoints: String,
    val gender: Int,
    val gold: String,
    val headImage: String,
    val id: String,
    val isSupplier: Boolean,
    val mobile: String,
    val nickName: String,
    val password: String,
    val payPassword: String,
    val personalSignature: String,
    val points: String,
    val shopImage: String,
    val shopName: String,
    val vipLevel: String,
    val wechatId: String,
    val groupChatFriend:Int,
    val accountIdFriend:Int,
    val phoneFriend:Int,
    val addGroupCardLevel:Int,
    val qrcodeFriend:Int,
    val addFriendVerify :Int
) {
    /** The Java-getter form the profile card calls. */
    @JvmName("addGroupCardLevelOf") fun getAddGroupCardLevel() = addGroupCardLevel
}
