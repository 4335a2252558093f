package com.tencent.qcloud.tuicore.bean

import java.io.Serializable

/**
 * Serializing a non-null To_Account_Info list also requires every ToAccountInfo element to be
 * Serializable.
 */
data class BobTagGroup(
    val FriendNumber: Int,
    val GroupName: String,
    val To_Account: List<String>,
    val To_Account_Info: List<ToAccountInfo>?
) : Serializable
