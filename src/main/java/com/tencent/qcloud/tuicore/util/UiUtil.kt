package com.tencent.qcloud.tuicore.util

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * Lets the activity draw under a transparent status bar with dark status icons; the top bar of
 * activity_base covers that area.
 */
object UiUtil {

    @JvmStatic
    fun hideSystemStatus(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
