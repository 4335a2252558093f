/*
 * Order-preview data for one SKU: amounts and fees are strings, and deliveryAddress may be null.
 */
package com.welvozo.IMMall.bean

/**
 * thirdCategoryId is Int while the first and second category ids are Long.
 */
data class RenderGoodOrder(
    val buyCount: Int,
    val deliveryAddress: Address?,
    val firstCategoryId: Long,
    val firstCategoryName: String,
    val goodsAmount: String,
    val goodsType: Int,
    val isCanSell: Boolean,
    val message: String,
    val postFee: String,
    val secondCategoryId: Long,
    val secondCategoryName: String,
    val sellPrice: String,
    val skuId: Long,
    val skuName: String,
    val skuPicUrl: String,
    val spuId: Long,
    val spuName: String,
    val thirdCategoryId: Int,
    val thirdCategoryName: String
)
