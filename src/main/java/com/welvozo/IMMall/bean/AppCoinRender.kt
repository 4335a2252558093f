package com.welvozo.IMMall.bean

/**
 * Describe: 提现
 */
data class AppCoinRender(
    val gold: String,
    val minTransferAmount: String
)
