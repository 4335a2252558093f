package com.welvozo.IMMall.bean

/**
 * Describe:金币充值套餐
 */
data class AppCoinPkg(
    val coinCount: String,
    val experience: String,
    val id: Long,
    val orderNum: String,
    val price: String
)
