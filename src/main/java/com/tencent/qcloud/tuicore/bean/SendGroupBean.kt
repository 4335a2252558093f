/*
 * A record with an id, number, remark, type and a creation time held as a Long.
 */
package com.tencent.qcloud.tuicore.bean

data class SendGroupBean(
    val createTime: Long,
    val id: String,
    val number: String,
    val remark: String,
    val type: String
)
