/*
 * Carries one order's express record: carrier code and name, ids, timestamps and the ExpressItem
 * entries in data.
 */
package com.welvozo.IMMall.bean

data class ExpressDetail(
    val companyCode: String,
    val companyName: String,
    val createTime: String,
    val data: List<ExpressItem>,
    val id: Long,
    val isCheck: Boolean,
    val orderId: Long,
    val postId: String,
    val updateTime: String
)
