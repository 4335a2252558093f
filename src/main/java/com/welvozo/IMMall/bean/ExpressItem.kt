/*
 * One entry in ExpressDetail.data, holding content, status and time as plain strings.
 */
package com.welvozo.IMMall.bean

data class ExpressItem(
    val content: String,
    val status: String,
    val time: String
)
