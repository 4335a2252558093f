/*
 * Named friend group with account ids and optional per-account info, marked Serializable.
 */
package com.tencent.qcloud.tuicore.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * to_Account_Info may be null while to_Account may not; nothing checks FriendNumber against either
 * list's size.
 */
data class BobTagGroup(
    @SerializedName("FriendNumber") val friendNumber: Int,
    @SerializedName("GroupName") val groupName: String,
    @SerializedName("To_Account") val to_Account: List<String>,
    @SerializedName("To_Account_Info") val to_Account_Info: List<ToAccountInfo>?
) : Serializable {
    // Java-getter forms some screens call.
    @JvmName("groupNameOf") fun getGroupName() = groupName
    @JvmName("to_Account_InfoOf") fun getTo_Account_Info() = to_Account_Info
}
