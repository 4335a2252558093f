package com.tencent.qcloud.tuicore.util

/**
 * Click on a list row: the adapter position and the row's data.
 */
fun interface OnItemClickListener<T> {
    fun onItemClick(position: Int, data: T)
}
