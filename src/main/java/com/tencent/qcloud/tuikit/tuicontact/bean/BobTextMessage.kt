/*
 * Gson model of a text message, read from its "Text" key.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean

import com.google.gson.annotations.SerializedName

data class BobTextMessage(
    @SerializedName("Text") val text: String
)
