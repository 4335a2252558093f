package com.welvozo.IMMall.bean

import java.io.Serializable

//商品数据类型
data class ShopGood(
    val goodsId: Long,
    val goodsName: String,
    val id: Long,
    var isShelf: Boolean,
    val mainPicUrl: String,
    val maxPoint: String,
    val maxSellPrice: String,
    val minPoint: String,
    val minSellPrice: String,
    val quantity: Int,
    val salesVolume: Int
) : Serializable
