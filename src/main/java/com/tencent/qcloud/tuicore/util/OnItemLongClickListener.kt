package com.tencent.qcloud.tuicore.util

import android.view.View

/**
 * Long press on a list row: the pressed view, the adapter position and the row's data.
 */
fun interface OnItemLongClickListener<T> {
    fun onLongItemClick(view: View, position: Int, data: T)
}
