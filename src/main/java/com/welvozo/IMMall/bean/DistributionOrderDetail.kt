/*
 * Holds one order's full detail as an immutable data class: the bought SKU and SPU, amounts,
 * timestamps, integer status codes, the delivery address, the latest express record and the refund
 * request.
 */
package com.welvozo.IMMall.bean

/**
 * Only expressLatest and postFeeAmount can be null; every other amount, including sellPrice and
 * pointsAmount, is kept as a String.
 */
data class DistributionOrderDetail(
    val actualPayAmount: String,
    val buyCount: Int,
    val closeBy: Int,
    val closeReason: String,
    val createTime: String,
    val deliveryAddress: Address,
    val deliveryTime: String,
    val expressLatest: ExpressLatest?,
    val finishTime: String,
    val goodsAmount: String,
    val hasOverRefundTime: Boolean,
    val id: Long,
    val orderNo: String,
    val orderStatus: Int,
    val payTime: String,
    val paymentType: Int,
    val postFeeAmount: Double?,
    val refundRequestId: Long,
    val refundRequestStatus: Int,
    val sellPrice: String,
    val skuId: Long,
    val skuName: String,
    val skuPicUrl: String,
    val spuId: Long,
    val spuName: String,
    val totalAmount: String,
    val pointsAmount: String
)
