/*
 * Photo record with a creation time, ID, introduction, name and an image that may be null.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean

data class ZonePhoto(
    val createTime: String,
    val id: Long,
    val introduce: String,
    val name: String,
    val img: String?
)
