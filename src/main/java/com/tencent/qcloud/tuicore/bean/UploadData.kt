package com.tencent.qcloud.tuicore.bean

/**
 * name and url are both non-null.
 */
data class UploadData(
    val name: String,
    val url: String
)
