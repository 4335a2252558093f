/*
 * Data class for one receipt entry: receiver identity, amount and time as strings, plus the
 * boolean maxFlag.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

data class ReceiveVo(
        val createTime: String,
        val id: String,
        val maxFlag: Boolean,
        val receiveAmount: String,
        val receiveHeadImage: String,
        val receiveUserId: String,
        val receiveUserName: String
)
