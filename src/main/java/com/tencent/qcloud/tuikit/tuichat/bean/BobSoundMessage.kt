package com.tencent.qcloud.tuikit.tuichat.bean

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys keep the IM REST capitalisation through @SerializedName.
 */
data class BobSoundMessage(
    val Download_Flag: Int,

    @SerializedName("Second") val duration: Int,

    @SerializedName("Size") val soundSize: Int,

    @SerializedName("UUID") val soundUUID: String,

    @SerializedName("Url") val soundUrl: String
)
