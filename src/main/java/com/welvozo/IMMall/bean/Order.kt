/*
 * Holds one order's data, with all money amounts kept as strings.
 */
package com.welvozo.IMMall.bean

/**
 * orderStatus and both refund fields are var, so an order can change in place; the refund fields
 * may be null.
 */
data class Order(
    val actualPayAmount: String,
    val buyCount: Int,
    val createTime: String,
    val goodsAmount: String,
    val hasOverRefundTime: Boolean,
    val id: Long,
    val orderNo: String,
    var orderStatus: Int,
    val postFeeAmount: String,
    var refundRequestId: Long?,
    var refundRequestStatus: Int?,
    val sellPrice: String,
    val skuName: String,
    val skuPicUrl: String,
    val spuName: String,
    val totalAmount: String
)
