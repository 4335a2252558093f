/*
 * Small payload naming an album, an image string and a type code.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean

data class ZoneRes(
    val albumId: Long,
    val img: String,
    val type: Int
)
