/*
 * Refund form data: refund cap as string, selectable reasons, supported type code.
 */
package com.welvozo.IMMall.bean

data class RenderOrderRefund(
    val maxRefundFee: String,
    val reasonItemList: MutableList<ReasonItem>,
    val supportedType: Int
)
