/*
 * Maps a custom message's JSON "Data" and "Desc" keys onto two strings.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean

import com.google.gson.annotations.SerializedName

data class BobCustomerMessage(
    @SerializedName("Data") val cunstomer: String,
    @SerializedName("Desc") val customerExt: String,
)
