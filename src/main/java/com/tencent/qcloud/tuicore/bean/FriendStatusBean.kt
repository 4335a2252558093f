/*
 * Wraps a response code, message, Row list and total count.
 */
package com.tencent.qcloud.tuicore.bean

data class FriendStatusBean(
    val code: Int,
    val msg: String,
    val rows: List<Row>,
    val total: Int
) {
    /**
     * Follows the generated data-class format, except that msg is wrapped in quotes.
     */
    override fun toString(): String {
        return "FriendStatusBean(code=$code, msg='$msg', rows=$rows, total=$total)"
    }
}
