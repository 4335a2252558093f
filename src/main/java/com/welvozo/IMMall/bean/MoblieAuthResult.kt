/*
 * Immutable data class carrying one mobile authentication result, with every field required and
 * non-null.
 */
package com.welvozo.IMMall.bean

data class MoblieAuthResult(
    val carrierFailedResultData: String,
    val code: String,
    val msg: String,
    val requestCode: Int,
    val requestId: String,
    val vendorName: String,
    val token: String
)
