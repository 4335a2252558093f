/*
 * Album record with a creation time, delete flag, IDs and name, made Serializable for Java
 * serialization.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean

import java.io.Serializable

data class ZoneAlbum(
    val createTime: String,
    val delFlag: String,
    val id: Long,
    val name: String,
    val userId: Long
) : Serializable
