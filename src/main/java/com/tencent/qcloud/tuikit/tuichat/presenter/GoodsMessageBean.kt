/*
 * Holds a goods message's fields for Gson parsing and Serializable transfer; every field has a
 * default, so a missing JSON key leaves an empty string or 0.
 */
package com.tencent.qcloud.tuikit.tuichat.presenter

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class GoodsMessageBean(
    val desc: String = "",
    @SerializedName("goodId")
    val goodId: Long = 0,
    @SerializedName("goodsName")
    val goodsName: String = "",
    @SerializedName("img")
    val img: String = "",
    @SerializedName("money")
    val money: String = "",
    @SerializedName("userId")
    val userId: String = "",
    @SerializedName("businessID")
    val businessID: String = "",
    var description: String = ""
) : Serializable
