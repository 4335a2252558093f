/*
 * Carries five Boolean flags, named for chat, circle, friend, group and living.
 */
package com.tencent.qcloud.tuicore.bean

data class DisableFunBean(
    val chatEnableFlag: Boolean,
    val circleEnableFlag: Boolean,
    val friendEnableFlag: Boolean,
    val groupEnableFlag: Boolean,
    val livingEnableFlag: Boolean
)
