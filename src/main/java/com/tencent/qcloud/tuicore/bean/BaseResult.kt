/*
 * Generic envelope pairing code, msg and success/error flags with a covariant T payload.
 */
package com.tencent.qcloud.tuicore.bean

data class BaseResult<out T>(
    val code: Int,
    val data: T,
    val error: Boolean,
    val msg: String,
    val success: Boolean
)
