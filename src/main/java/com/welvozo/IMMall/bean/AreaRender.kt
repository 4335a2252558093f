/*
 * Holds a maximum count with a price kept as text; not Serializable.
 */
package com.welvozo.IMMall.bean

data class AreaRender(
    val maxCount: Int,
    val overPrice: String
)
