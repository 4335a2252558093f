package com.tencent.qcloud.tuikit.tuichat.presenter

import java.io.Serializable

import m5.c_2

/**
 * Every field has a default, so the class also has a no-argument constructor.
 */
data class GoodsMessageBean(
    val desc: String = "",
    @c_2("goodId")
    val goodId: Long = 0,
    @c_2("goodsName")
    val goodsName: String = "",
    @c_2("img")
    val img: String = "",
    @c_2("money")
    val money: String = "",
    @c_2("userId")
    val userId: String = "",
    @c_2("businessID")
    val businessID: String = "",
    var description: String = ""
) : Serializable
