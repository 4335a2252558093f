/*
 * Serializable record of one photo in an album, identified by id, albumId and owning userId.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean

import java.io.Serializable

data class ZonePhotoMedia(
    val albumId: Long,
    val createTime: String,
    val id: Long,
    val img: String,
    val type: Int,
    val userId: Long
) : Serializable
