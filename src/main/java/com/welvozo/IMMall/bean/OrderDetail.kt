/*
 * Holds one order's details as an immutable data class; amounts are mostly strings, and nullable
 * fields let pay, delivery, finish, express and refund data be absent.
 */
package com.welvozo.IMMall.bean

import java.io.Serializable

/**
 * Java serialization writes every field, so Address and ExpressLatest must be Serializable too, or
 * writing throws NotSerializableException.
 */
data class OrderDetail(
    val actualPayAmount: String,
    val buyCount: Int,
    val closeBy: Int,
    val closeReason: String,
    val createTime: String,
    val deliveryAddress: Address,
    val deliveryTime: String?,
    val expressLatest: ExpressLatest?,
    val finishTime: String?,
    val goodsAmount: String,
    val hasOverRefundTime: Boolean,
    val id: Long,
    val orderNo: String,
    val orderStatus: Int,
    val payTime: String?,
    val paymentType: Int,
    val postFeeAmount: Double?,
    val refundRequestId: Long?,
    val refundRequestStatus: Int?,
    val sellPrice: String,
    val skuId: Long,
    val skuName: String,
    val skuPicUrl: String,
    val spuId: Long,
    val spuName: String,
    val totalAmount: String,
    val waitPayOverTime: String,
    val currentTime: String
):Serializable
