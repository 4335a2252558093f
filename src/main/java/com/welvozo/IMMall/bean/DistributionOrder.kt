/*
 * Holds one order row: money values stay strings, while counts, ids and statuses are numbers.
 */
package com.welvozo.IMMall.bean

/**
 * Status codes are raw Ints with no mapping here.
 */
data class DistributionOrder(
    val actualPayAmount: String,
    val buyCount: Int,
    val createTime: String,
    val goodsAmount: String,
    val id: Long,
    val orderNo: String,
    val orderStatus: Int,
    val pointsAmount: String,
    val refundRequestId: Long,
    val refundRequestStatus: Int,
    val sellPrice: String,
    val skuName: String,
    val skuPicUrl: String,
    val spuName: String,
    val totalAmount: String
)
