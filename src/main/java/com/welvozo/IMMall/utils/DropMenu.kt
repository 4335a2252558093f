package com.welvozo.IMMall.utils

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.tencent.qcloud.tuicore.util.ScreenUtil

/**
 * Shows [layout] as a 120dp menu dropped below [anchor], right-aligned with it; tapping the row
 * with an id of [rows] closes the menu and runs that row's action.
 */
fun showDropMenu(anchor: View, layout: View, rows: Map<Int, () -> Unit>) {
    val width = ScreenUtil.dip2px(120f)
    val menu = PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        isOutsideTouchable = true
        isFocusable = true
    }
    rows.forEach { (id, action) ->
        layout.findViewById<View>(id).setOnClickListener {
            menu.dismiss()
            action()
        }
    }
    menu.showAsDropDown(anchor, -width + anchor.width, 0)
}
