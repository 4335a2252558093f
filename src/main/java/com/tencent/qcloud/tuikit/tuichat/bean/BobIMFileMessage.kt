package com.tencent.qcloud.tuikit.tuichat.bean

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys keep the IM REST capitalisation through @SerializedName.
 */
data class BobIMFileMessage (
    val Download_Flag: Int,

    @SerializedName("FileName") val fileName: String,

    @SerializedName("FileSize") val fileSize: Int,

    @SerializedName("UUID") val fileUUID: String,

    @SerializedName("Url") val fileUrl: String

)
