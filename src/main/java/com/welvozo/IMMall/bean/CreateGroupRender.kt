/*
 * Holds a balance and a price, both kept as strings.
 */
package com.welvozo.IMMall.bean

data class CreateGroupRender(
    val balance: String,
    val price: String
)
