/*
 * Holds one refund record tied to its order by orderId, with an amount and times kept as strings;
 * only the delivery address may be null.
 */
package com.welvozo.IMMall.bean

data class OrderRefund(
    val createTime: String,
    val expressCompanyCode: String,
    val expressCompanyName: String,
    val expressImages: List<String>,
    val id: Long,
    val orderId: Long,
    val postId: String,
    val refundAmount: String,
    val refundDeliveryAddress: Address?,
    val refundImages: List<String>,
    val refundReason: String,
    val refundRemark: String,
    val refundStatus: Int,
    val refundType: Int,
    val rejectReason: String,
    val updateTime: String
)
