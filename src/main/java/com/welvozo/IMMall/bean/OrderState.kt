/*
 * Holds an order's raw status codes and payment time as plain values.
 */
package com.welvozo.IMMall.bean

data class OrderState(
    val orderStatus: Int,
    val payStatus: Int,
    val payTime: String
)
