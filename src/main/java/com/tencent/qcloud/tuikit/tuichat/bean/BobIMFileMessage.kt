package com.tencent.qcloud.tuikit.tuichat.bean

/**
 * Capitalized names are kept as written because reflection-based serializers like Gson match
 * fields by exact name.
 */
data class BobIMFileMessage (
    val Download_Flag: Int,

    val FileName: String,

    val FileSize: Int,

    val UUID: String,

    val Url: String

)
