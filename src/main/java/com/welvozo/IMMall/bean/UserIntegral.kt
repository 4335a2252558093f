/*
 * Immutable record of a points count with its status, checker, check time and withdraw way.
 */
package com.welvozo.IMMall.bean

data class UserIntegral(
    val checkTime: String,
    val checkerId: Long,
    val createTime: String,
    val id: Long,
    val pointsCount: Int,
    val remark: String,
    val status: Int,
    val userId: Long,
    val withdrawWay: Int
)
