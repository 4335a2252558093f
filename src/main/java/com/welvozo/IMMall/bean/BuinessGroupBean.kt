/*
 * Holds one group record's flags, ids, names and times as Serializable values; isReceiveMessage is
 * the only var, so it is the one field changeable after construction.
 */
package com.welvozo.IMMall.bean

import java.io.Serializable

/**
 * The last three fields are nullable and must be null-checked; releaseTime is an Int while
 * followTime and createTime are strings.
 */
data class BuinessGroupBean(
    val articleEnabled: Boolean,
    val circleEnabled: Boolean,
    val followTime: String,
    val id: Long,
    val introduce: String,
    val inviteConfirmEnabled: Boolean,
    val isAdmin: Boolean,
    val isPublic: Boolean,
    var isReceiveMessage: Boolean,
    val isRelease: Boolean,
    val isSystem: Boolean,
    val memberId: Long,
    val name: String,
    val releaseTime: Int,
    val status: Int,
    val userId: Long,
    val userVipLevel: Int,
    val userMobile: String?,
    val userNickName: String?,
    val createTime: String?
) : Serializable
