/*
 * Payment parameters read by Gson, each one nullable.
 */
package com.tencent.qcloud.tuicore.bean

import com.google.gson.annotations.SerializedName

data class PayInfo(
    val appId: String?,
    val nonceStr: String?,
    @SerializedName("package")
    val pack: String?,
    val partnerId: String?,
    val prepayId: String?,
    val sign: String?,
    val timeStamp: String?,
    val orderStr: String?
)
