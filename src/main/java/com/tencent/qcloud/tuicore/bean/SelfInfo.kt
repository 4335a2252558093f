/*
 * Wraps a single String under the capitalized property name Role.
 */
package com.tencent.qcloud.tuicore.bean

data class SelfInfo(
    val Role: String,
)
