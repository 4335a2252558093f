/*
 * Deposit status made of a relation flag, an unfreeze count and optional UserMerchantDeposit
 * details.
 */
package com.tencent.qcloud.tuicore.bean

data class SBInfo(
    val depositRelation: Boolean,
    val unfreezeCount: Int,
    val userMerchantDeposit: UserMerchantDeposit?
)
