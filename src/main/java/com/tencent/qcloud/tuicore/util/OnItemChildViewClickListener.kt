/*
 * Callback that receives the clicked child view of an item.
 */
package com.tencent.qcloud.tuicore.util

import android.view.View

interface OnItemChildViewClickListener {
    fun onChildViewClick(view: View)
}
