package com.tencent.qcloud.tuikit.tuichat.bean

/**
 * Capitalized names are kept as written because Gson matches fields by their exact names.
 */
data class BobSoundMessage(
    val Download_Flag: Int,

    val Second: Int,

    val Size: Int,

    val UUID: String,

    val Url: String
)
