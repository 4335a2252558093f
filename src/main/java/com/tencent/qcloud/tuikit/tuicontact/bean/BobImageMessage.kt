package com.tencent.qcloud.tuikit.tuicontact.bean

/**
 * The ImageInfoArray property reuses its element class name ImageInfoArray.
 */
data class BobImageMessage(
    val ImageFormat: Int,
    val ImageInfoArray: List<ImageInfoArray>,
    val UUID: String
)
