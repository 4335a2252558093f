/*
 * Holds one immutable record whose price is kept as a String, not a number.
 */
package com.welvozo.IMMall.bean

data class VipMeal(
    val describe: String,
    val experience: Int,
    val id: Long,
    val lifespan: Int,
    val name: String,
    val orderNum: Int,
    val price: String,
    val image: String
)
