/*
 * Asks the system for the permissions in the EXTRA_PERMISSIONS extra and reports the outcome to
 * PermissionRequester.pending, the one request this screen serves. onCreate starts the prompt,
 * onRequestPermissionsResult turns the answer into one boolean, and finishWith clears pending,
 * closes the screen and tells the request.
 */
package com.tencent.qcloud.tuicore.component.activities

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.tencent.qcloud.tuicore.util.PermissionRequester

/**
 * A see-through screen that asks the user for the permissions PermissionRequester found missing,
 * hands the answer back to it and closes.
 */
class PermissionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        // An empty list counts as granted because nothing is missing; with no pending request
        // there is nobody to tell, so the screen just closes.
        if (permissions.isNullOrEmpty() || PermissionRequester.pending == null) {
            finishWith(permissions.isNullOrEmpty())
            return
        }
        // A recreated screen already has the system prompt open, so it does not ask again.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CODE) return
        // An empty result, as when the prompt is interrupted, counts as denied.
        val granted = grantResults.isNotEmpty() &&
                grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        finishWith(granted)
    }

    private fun finishWith(granted: Boolean) {
        // Pending is cleared before the callback, so an answer reaches a request only once.
        val request = PermissionRequester.pending
        PermissionRequester.pending = null
        finish()
        request?.onResult(granted)
    }

    companion object {
        const val EXTRA_PERMISSIONS = "permissions"
        private const val REQUEST_CODE = 9527
    }
}
