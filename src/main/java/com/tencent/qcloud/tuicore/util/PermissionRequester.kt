package com.tencent.qcloud.tuicore.util

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.tencent.qcloud.tuicore.ServiceInitializer
import com.tencent.qcloud.tuicore.component.activities.PermissionActivity

/**
 * Asks for runtime permissions without an activity of the caller's: when something is missing it
 * opens PermissionActivity, which asks the user and reports back here. A permission group name
 * ("android.permission-group.STORAGE", CAMERA, MICROPHONE, LOCATION) stands for the permissions
 * this Android version uses for it.
 */
class PermissionRequester private constructor(private val permissions: List<String>) {

    interface SimpleCallback {
        fun onGranted()
        fun onDenied()
    }

    private var callback: SimpleCallback? = null

    fun callback(callback: SimpleCallback): PermissionRequester {
        this.callback = callback
        return this
    }

    /** Grants at once when nothing is missing; otherwise asks the user. */
    fun request() {
        val missing = permissions.filterNot { isGrantedPermission(it) }
        if (missing.isEmpty()) {
            callback?.onGranted()
            return
        }
        pending = this
        val context = ServiceInitializer.getAppContext()
        val intent = Intent(context, PermissionActivity::class.java)
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toTypedArray())
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Called by PermissionActivity with the user's answer. */
    internal fun onResult(granted: Boolean) {
        if (granted) callback?.onGranted() else callback?.onDenied()
    }

    companion object {
        /** The request PermissionActivity is asking for. */
        internal var pending: PermissionRequester? = null

        @JvmStatic
        fun permission(vararg permissions: String): PermissionRequester {
            val expanded = LinkedHashSet<String>()
            permissions.forEach { expanded.addAll(expand(it)) }
            return PermissionRequester(expanded.toList())
        }

        /** Whether the permission (or every permission its group stands for) is held. */
        @JvmStatic
        fun isGranted(permission: String): Boolean {
            return expand(permission).all { isGrantedPermission(it) }
        }

        private fun isGrantedPermission(permission: String): Boolean {
            return ContextCompat.checkSelfPermission(
                ServiceInitializer.getAppContext(), permission
            ) == PackageManager.PERMISSION_GRANTED
        }

        private fun expand(permission: String): List<String> {
            return when (permission) {
                "android.permission-group.STORAGE",
                Manifest.permission.READ_EXTERNAL_STORAGE -> readMediaPermissions()
                // From Android 10 on, the app writes to shared storage through MediaStore without
                // a permission.
                Manifest.permission.WRITE_EXTERNAL_STORAGE ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) emptyList()
                    else listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                "android.permission-group.CAMERA" -> listOf(Manifest.permission.CAMERA)
                "android.permission-group.MICROPHONE" -> listOf(Manifest.permission.RECORD_AUDIO)
                "android.permission-group.LOCATION" -> listOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                else -> listOf(permission)
            }
        }

        private fun readMediaPermissions(): List<String> {
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                )
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ->
                    listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                else -> listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }
}
