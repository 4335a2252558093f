/*
 * Red packet details: amounts as strings, the current user's own claim, and a nullable
 * receiveVoList of ReceiveVo entries, so readers must treat null apart from empty.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

data class RedpacketDetail(
        val amount: String,
        val headImage: String,
        val id: String,
        val myReceiveAmount: String,
        val myReceiveFlag: Boolean,
        val receiveAmount: String,
        val amountNumber: Int,
        val receiveVoList: MutableList<ReceiveVo>?,
        val redMsg: String,
        val residueAmount: String,
        val state: String,
        val userId: String,
        val userName: String
)
