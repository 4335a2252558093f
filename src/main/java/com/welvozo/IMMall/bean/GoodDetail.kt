package com.welvozo.IMMall.bean

/**
 * 商品详情
 */
data class GoodDetail(
    val desc: String,
    val goodsSkuList: MutableList<GoodsSku>,
    val id: Long,
    val images: List<String>,
    val isDistributed: Boolean,
    val isMine: Boolean,
    val mainPicUrl: String,
    val maxSellPrice: String,
    val minSellPrice: String,
    val name: String,
    val quantity: Int,
    val salesVolume: Int,
    val skuProperties: MutableList<SkuProperty>?,
    val status: Int,
    val type: Int,
    val videoPicUrl: String,
    val localhost: String,
    val videoUrl: String
)
