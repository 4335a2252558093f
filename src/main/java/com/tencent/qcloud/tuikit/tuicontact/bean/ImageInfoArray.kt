package com.tencent.qcloud.tuikit.tuicontact.bean

data class ImageInfoArray(
    val Height: Int,
    val Size: Long,
    val Type: Int,
    var URL: String,
    val Width: Int
)
