/*
 * One recharge history entry; every field, including amount, balance amount and creation time, is
 * kept as a String.
 */
package com.tencent.qcloud.tuicore.bean

data class SBRechargeRecord(
    val amount: String,
    val paymentType: String,
    val status: String,
    val title: String,
    val type: String,
    val userId: String,
    val createTime: String,
    val balanceAmount: String
)
