/*
 * A timed text segment with start and end times as Int, a numeric speaker id and its text.
 */
package com.tencent.qcloud.tuicore.bean

data class Sentence(
    val end_time: Int,
    val speaker_id: Int,
    val start_time: Int,
    val text: String
)
