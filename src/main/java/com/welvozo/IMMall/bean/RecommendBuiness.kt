/*
 * Serializable profile record; only isFollow is var, so it can change in place.
 */
package com.welvozo.IMMall.bean

import java.io.Serializable

data class RecommendBuiness(
    val headImg: String,
    val id: String,
    val introduce: String,
    val name: String,
    val userCircleMemberId: String,
    var isFollow: Boolean
): Serializable {
}
