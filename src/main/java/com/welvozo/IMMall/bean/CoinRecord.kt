/*
 * Holds one coin change entry, keeping amount and time as text.
 */
package com.welvozo.IMMall.bean

data class CoinRecord(
    val changeGold: String,
    val createTime: String,
    val id: Long,
    val remark: String
)
