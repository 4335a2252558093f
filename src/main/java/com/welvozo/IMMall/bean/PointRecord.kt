/*
 * Holds one points entry: amount as text, item names, picture and status code.
 */
package com.welvozo.IMMall.bean

data class PointRecord(
    val createTime: String,
    val pointsAmount: String,
    val skuName: String,
    val skuPicUrl: String,
    val spuName: String,
    val status: Int
)
