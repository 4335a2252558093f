/*
 * Holds one immutable record of a version, a download address, a platform and a forced-upgrade
 * value.
 */
package com.welvozo.IMMall.bean

data class UpgralInfo(
    val content: String,
    val createTime: String,
    val delFlag: String,
    val downloadAddress: String,
    val forcedUpgrade: Int,
    val id: Long,
    val platform: Int,
    val version: String
)
