/*
 * Holds one group's settings, owner, status and release fields as an immutable data class; only
 * isAdmin may be null, so that value can be absent.
 */
package com.welvozo.IMMall.bean

data class BuinessGroupDetail(
    val articleEnabled: Boolean,
    val circleEnabled: Boolean,
    val createTime: String,
    val id: Long,
    val introduce: String,
    val inviteConfirmEnabled: Boolean,
    val isPublic: Boolean,
    val isRelease: Boolean,
    val name: String,
    val releaseTime: Int,
    val status: Int,
    val userId: String,
    val userVipLevel: Int,
    val isAdmin: Boolean?
)
