/*
 * Checks and requests runtime permissions for an activity and reports the outcome to an optional
 * listener. requestPermissions keeps the caller's extra object under the request code. The
 * activity must pass its result to onRequestPermissionsResult, which hands the extra to the
 * listener and then removes it.
 */
package com.tencent.qcloud.tuicore.util

import android.app.Activity
import androidx.core.content.ContextCompat

class PermissionUtil(private val onPermissionListener: OnPermissionListener?) {

    interface OnPermissionListener : PermissionResultListener

    private val TAG = "PermissionUtil"
    /**
     * Keyed by request code. A second request with the same code made before the first result
     * overwrites the first extra.
     */
    private val extras: HashMap<Int, Any?> by lazy { HashMap<Int, Any?>() }

    /**
     * Returns true for an empty permission list.
     */
    fun checkPermissions(activity: Activity, vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    activity, permission
                ) != android.content.pm.PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {

        val failList = mutableListOf<String>()
        var result = true
        // An empty permissions array leaves result true, so it is reported as success.
        for (i in permissions.indices) {
            if (grantResults[i] != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                result = false
                failList.add(permissions[i])
            }
        }
        if (result) {
            onPermissionListener?.onSuccess(requestCode, extras[requestCode])
        } else {
            onPermissionListener?.onFail(requestCode, failList, extras[requestCode])
        }
        extras.remove(requestCode)
    }

    fun requestPermissions(
        activity: Activity, requestCode: Int, extra: Any?, vararg permissions: String
    ) {

        // When every permission is already granted, the listener is called at once and nothing is
        // stored.
        if (checkPermissions(activity, *permissions)) {
            onPermissionListener?.onSuccess(requestCode, extra)
        } else {
            extras[requestCode] = extra
            activity.requestPermissions(permissions, requestCode)
        }
    }
}
