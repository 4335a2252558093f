/*
 * Pairs an id with an integer delFlag.
 */
package com.tencent.qcloud.tuicore.bean

data class Row(
    val delFlag: Int,
    val id: String
) {
    /**
     * Quotes both values, so Row(0, "a") prints Row(delFlag='0', id='a').
     */
    override fun toString(): String {
        return "Row(delFlag='$delFlag', id='$id')"
    }
}
