/*
 * Maps the kit's numeric permission kinds to Android permission group names, asks
 * PermissionRequester for that group, and passes its grant or denial on to the caller's callback.
 */
package com.tencent.qcloud.tuikit.tuichat.util

import com.tencent.qcloud.tuicore.util.PermissionRequester

/**
 * The chat kit's permission requests by kind: 1 microphone, 2 camera, 3 storage (pictures and
 * videos), 4 location.
 */
object PermissionHelper {

    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    @JvmStatic
    fun requestPermission(type: Int, callback: PermissionCallback) {
        val group = when (type) {
            1 -> "android.permission-group.MICROPHONE"
            2 -> "android.permission-group.CAMERA"
            3 -> "android.permission-group.STORAGE"
            4 -> "android.permission-group.LOCATION"
            else -> {
                // Any other kind is denied at once, without asking the user.
                callback.onDenied()
                return
            }
        }
        PermissionRequester.permission(group).callback(object : PermissionRequester.SimpleCallback {
            override fun onGranted() {
                callback.onGranted()
            }

            override fun onDenied() {
                callback.onDenied()
            }
        }).request()
    }
}
