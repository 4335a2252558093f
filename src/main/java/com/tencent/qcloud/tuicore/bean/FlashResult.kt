/*
 * Pairs a text with a channel id and its Sentence list.
 */
package com.tencent.qcloud.tuicore.bean

data class FlashResult(
    val channel_id: Int,
    val sentence_list: List<Sentence>,
    val text: String
)
