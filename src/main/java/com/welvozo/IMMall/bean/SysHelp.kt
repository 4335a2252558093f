/*
 * Holds one immutable entry's title, content, image, label, remark and sort value.
 */
package com.welvozo.IMMall.bean

data class SysHelp(
    val content: String,
    val createTime: String,
    val id: Long,
    val image: String,
    val labelName: String,
    val remark: String,
    val sort: Int,
    val title: String
)
