/*
 * Holds a supplier application as immutable values: ten non-null strings plus an integer status.
 */
package com.welvozo.IMMall.bean

import java.io.Serializable

/**
 * Implementing Serializable lets the whole record be written as one Java-serialized object.
 */
data class ApplySupplierInfo(
    val address: String,
    val businessScope: String,
    val directorName: String,
    val failReason: String,
    val idCard: String,
    val idImageBack: String,
    val idImageFront: String,
    val license: String,
    val mobile: String,
    val shopName: String,
    val status: Int
):Serializable
