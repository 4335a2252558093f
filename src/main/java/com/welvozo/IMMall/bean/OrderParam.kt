/*
 * Bundles a sku, a count, an optional address and goods info as one serializable value.
 */
package com.welvozo.IMMall.bean

import java.io.Serializable

data class OrderParam(
    val sku: GoodsSku,
    val num: Int,
    val address: Address?,
    val goodName: String,
    val goodPic: String,
    val goodId: Long,
    val distributionUserId : Long?,         //分销用户 id, 非必传
) : Serializable
