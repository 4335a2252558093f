/*
 * Routes PermissionHelper's grant to PublicActivity's location flow: it either asks the activity's
 * permissionUtil for both location permissions under request code 1000, or, if they were already
 * held, opens ChooseMapAddressActivity for result code 121.
 */
package com.welvozo.IMMall.friendgroup

import android.Manifest
import android.content.Intent

import com.tencent.qcloud.tuikit.tuichat.classicui.page.ChooseMapAddressActivity
import com.tencent.qcloud.tuikit.tuichat.util.PermissionHelper

class LocationPermissionCallback(val hasPermission: Boolean, val activity: PublicActivity): PermissionHelper.PermissionCallback {
    override fun onGranted() {
        if (!hasPermission) {
            val permissions = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            // Code 1000 is the one PublicActivity's permissionUtil listener handles, and on
            // success it opens the same map picker with code 121.
            activity.permissionUtil.requestPermissions(activity, 1000, null, *permissions)
        } else {
            val intent = Intent(activity, ChooseMapAddressActivity::class.java)
            activity.startActivityForResult(intent, 121)
        }
    }

    /**
     * A denial does nothing, so the location label stays as it was.
     */
    override fun onDenied() {
    }
}
