package com.welvozo.IMMall.bean

import java.io.Serializable

/**
 * 商品单位
 */
data class GoodsSku(
    val distributionSkuId: Long,
    val distributionSpuId: String?,
    val id: Long,
    val originPrice: String,
    val quantity: Int,
    val quantityWarning: Int,
    val sellPrice: String,
    val skuPicUrl: String,
    val skuPvs: String,
    val spuId: Long,
    val weight: Int,
    val skuName: String,
    val integral :String
) : Serializable
