/*
 * Message with money, state and user fields, tagged by a fixed type string.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

class SBMessage(
    val money: String,
    val sbId: String,
    val state: Int,
    val userId: String
) : BaseCustomeMessage("bussiness_deposit") {

}
