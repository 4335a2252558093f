/*
 * Serializable customer record; isBlack and isSelected are mutable, so the same instance can be
 * updated after creation.
 */
package com.welvozo.IMMall.bean

import java.io.Serializable

//店铺会员
data class ShopCustomer(
    val id: Long,
    val accountId: String,
    val customerName: String?,
    var isBlack: Int = 0,
    val cid: String,
    val userShopUrl: String?,
    val customerId: String?,
    val headImage: String?,
    var isSelected: Boolean = false
) : Serializable {
    fun showName(): String? {
        // Falls back to accountId whenever customerName is null or empty.
        return if (customerName.isNullOrEmpty()) accountId else customerName
    }
}
