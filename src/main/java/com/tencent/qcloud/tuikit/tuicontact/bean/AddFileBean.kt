/*
 * Pairs a file path with a numeric type code that defaults to 0.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean

data class AddFileBean(
    val path: String,
    val type: Int = 0
)
