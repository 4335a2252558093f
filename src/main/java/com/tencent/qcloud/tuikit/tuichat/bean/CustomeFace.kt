/*
 * Data class pairing a face's content string with its ucType and id.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

data class CustomeFace(val content: String, val ucType: String, val id: String)
