package com.tencent.qcloud.tuicore.util

import android.content.Context
import android.content.res.Resources

/**
 * dp to px with the system density, and the screen size in px.
 */
object ScreenUtil {

    @JvmStatic
    fun dip2px(dpValue: Float): Int {
        val density = Resources.getSystem().displayMetrics.density
        return (dpValue * density + 0.5f).toInt()
    }

    @JvmStatic
    fun dip2px(dpValue: Int): Int = dip2px(dpValue.toFloat())

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
