package com.tencent.qcloud.tuikit.tuicontact.bean

/**
 * Single required Text field; data class equality compares only it.
 */
data class BobTextMessage(
    val Text: String
)
