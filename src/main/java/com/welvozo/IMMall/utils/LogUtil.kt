package com.welvozo.IMMall.utils

import android.util.Log

/**
 * The app's log calls, written to logcat.
 */
object LogUtil {

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
