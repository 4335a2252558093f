/*
 * Data class holding a circle's identity, description and an integer status.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

data class CircleJoinState(val circleId: Long, val circleName: String, val introduce: String, val status: Int)
