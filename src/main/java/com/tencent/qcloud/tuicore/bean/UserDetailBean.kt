/*
 * Holds one user's account profile as an immutable value. Every property is a non-null read-only
 * val with no default, so each one must be supplied at construction. The data class generates
 * equals, hashCode, toString and copy from all of them.
 */
package com.tencent.qcloud.tuicore.bean

/**
 * Times and the gold, points and freeze amounts are stored as plain String values, so arithmetic
 * or date comparison needs parsing first. Only deviceStatus, experience and gender are Int, and
 * isSupplier is Boolean.
 */
data class UserDetailBean(
    val accountEnableTime: String,
    val accountId: String,
    val accountIdUpdateTime: String,
    val alipayId: String,
    val chatEnableTime: String,
    val circleEnableTime: String,
    val delFlag: String,
    val deviceId: String,
    val deviceStatus: Int,
    val experience: Int,
    val freezeGold: String,
    val freezePoints: String,
    val friendEnableTime: String,
    val gender: Int,
    val gold: String,
    val groupEnableTime: String,
    val headImage: String,
    val id: String,
    val ipAddress: String,
    val isSupplier: Boolean,
    val lastLoginTime: String,
    val livingEnableTime: String,
    val mobile: String,
    val nickName: String,
    val openId: String,
    val password: String,
    val payPassword: String,
    val personalSignature: String,
    val points: String,
    val registerTime: String,
    val securityAnswerOne: String,
    val securityAnswerThree: String,
    val securityAnswerTwo: String,
    val securityQuestionOne: String,
    val securityQuestionThree: String,
    val securityQuestionTwo: String,
    val shopImage: String,
    val shopName: String,
    val transferEnableTime: String,
    val vipEndTime: String,
    val wechatId: String
)
