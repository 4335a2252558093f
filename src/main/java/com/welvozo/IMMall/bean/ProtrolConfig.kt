/*
 * Holds one named entry of text content; every field, id and delFlag included, is a string.
 */
package com.welvozo.IMMall.bean

data class ProtrolConfig(
    val content: String,
    val createBy: String,
    val createTime: String,
    val delFlag: String,
    val id: String,
    val name: String,
    val type: String,
    val updateBy: String,
    val updateTime: String
)
