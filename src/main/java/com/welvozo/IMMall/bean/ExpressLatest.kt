/*
 * Holds a single express entry with its carrier and postId, and is Serializable so it can be
 * written with Java serialization.
 */
package com.welvozo.IMMall.bean

import java.io.Serializable

data class ExpressLatest(
    val companyCode: String,
    val companyName: String,
    val content: String,
    val isCheck: Boolean,
    val postId: String,
    val status: String,
    val time: String
) : Serializable
