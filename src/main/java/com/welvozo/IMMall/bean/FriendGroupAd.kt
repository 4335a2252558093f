/*
 * Plain data holder for one ad record: time window, link, image, status and title; only remark may
 * be null.
 */
package com.welvozo.IMMall.bean

data class FriendGroupAd(
    val beginTime: String,
    val createTime: String,
    val endTime: String,
    val href: String,
    val id: String,
    val image: String,
    val remark: String?,
    val status: Int,
    val title: String
)
