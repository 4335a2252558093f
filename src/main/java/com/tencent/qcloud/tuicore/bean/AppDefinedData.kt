/*
 * One Key/Value string pair; BobGroupDetail carries a list of these.
 */
package com.tencent.qcloud.tuicore.bean

data class AppDefinedData(
    val Key: String,
    val Value: String
)
