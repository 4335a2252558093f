/*
 * Immutable message record in which the ids, the read flag, the type and the send time are all
 * kept as strings.
 */
package com.welvozo.IMMall.bean

data class SystemMessage(
    val content: String,
    val coverUrl: String,
    val id: String,
    val msgId: String,
    val msgType: String,
    val readFlag: String,
    val sendTime: String,
    val senderId: String,
    val targetId: String,
    val title: String
)
