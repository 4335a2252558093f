/*
 * Checks that ScanActivity starts and stays open when the camera permission has already been
 * granted through Robolectric's application shadow. The test then expects the activity not to be
 * finishing and its preview view to be shown.
 */
package com.welvozo.IMMall.san

import android.Manifest
import android.content.Intent
import android.view.View
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ViewIds
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The scanner: CameraX finds its default configuration in the manifest. */
@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {
    @Test
    fun opensWithTheCameraPermissionGranted() {
        val app = RuntimeEnvironment.getApplication()
        // The camera permission is granted before the start, so the activity never has to ask for
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scan = Phone.start(Intent(app, ScanActivity::class.java)).get()
        // waitUntil { true } lets work queued on the main looper run before the checks.
        Phone.waitUntil { true }
        assertFalse(scan.isFinishing)
        assertTrue(scan.findViewById<View>(ViewIds.preView).isShown)
    }
}
