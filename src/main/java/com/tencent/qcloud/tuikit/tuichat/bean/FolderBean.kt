/*
 * Folder record with data-class equality and copy over all fields; only isTop and rank can change
 * after construction.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

import java.io.Serializable

data class FolderBean(
    val collectImg: String,
    val createTime: String,
    val delFlag: Int,
    val description: String,
    val id: Long,
    var isTop: Boolean,
    val lat: String?,
    val lng: String?,
    val name: String,
    val uploadAddress: String,
    val uploadAreaAddress: String,
    val userId: String,
    var rank:Int
) :
    Serializable
