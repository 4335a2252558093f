package com.welvozo.IMMall.bean

/**
 * 商城商品（商城列表、分销选品列表的一行）
 */
data class Good(
    val id: Long,
    val name: String,
    val mainPicUrl: String,
    val minSellPrice: String,
    val minPoint: String,
    val integral: String,
    val salesVolume: Int
)
