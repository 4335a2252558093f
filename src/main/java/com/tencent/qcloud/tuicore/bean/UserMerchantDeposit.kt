/*
 * Holds one merchant deposit record as an immutable data class, with every field, including amount
 * and state flags, carried as a string.
 */
package com.tencent.qcloud.tuicore.bean

data class UserMerchantDeposit(
    val amount: String,
    val createBy: String,
    val createTime: String,
    val delFlag: String,
    val freezeState: String,
    val id: String,
    val marginNumber: String,
    val signTime: String,
    val state: String,
    val targetId: String,
    val updateBy: String,
    val updateTime: String,
    val userId: String
)
