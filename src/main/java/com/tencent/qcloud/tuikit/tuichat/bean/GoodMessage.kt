/*
 * Goods message holding item fields, tagged with a fixed type string given to its base class.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

class GoodMessage(
    val goodId: Long,
    val goodsName: String,
    val money: String,
    val userId: String,
    val img: String,
    val desc: String
) : BaseCustomeMessage("bussiness_goods") {
}
