/*
 * Carries a circle's id, name, introduction and integer status; not Serializable.
 */
package com.welvozo.IMMall.bean

data class BuinessGroup(
    val circleId: Long,
    val circleName: String,
    val introduce: String,
    val status: Int
)
