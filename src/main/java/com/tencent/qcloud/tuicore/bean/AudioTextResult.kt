/*
 * Holds a code, message, request id, audio duration and FlashResult list.
 */
package com.tencent.qcloud.tuicore.bean

data class AudioTextResult(
    val audio_duration: Int,
    val code: Int,
    val flash_result: List<FlashResult>,
    val message: String,
    val request_id: String
)
