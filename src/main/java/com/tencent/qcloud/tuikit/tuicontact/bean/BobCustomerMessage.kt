package com.tencent.qcloud.tuikit.tuicontact.bean

/**
 * Both fields are required non-null Strings; property names keep capitalization.
 */
data class BobCustomerMessage(
    val Data: String,
    val Desc: String,
)
