/*
 * Holds a private question and its answer as a pair of plain strings.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean

data class ZonePrivate(
    val privateAnswer: String,
    val privateQuestion: String
)
