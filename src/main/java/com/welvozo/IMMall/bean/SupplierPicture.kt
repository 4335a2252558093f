/*
 * Pairs a fixed name with a picture path that can be reassigned after construction.
 */
package com.welvozo.IMMall.bean

data class SupplierPicture(
    val name: String,
    var picPath:String=""
)
