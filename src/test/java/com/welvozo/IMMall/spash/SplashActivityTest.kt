/*
 * Robolectric tests that drive the splash screen through its consent dialog on first launch and
 * through the upgrade dialog when the test server offers a newer version. Each test launches the
 * screen with Phone.launch, makes it Phone.current, polls until the relevant dialog button exists,
 * and then clicks through Phone.click. Results are checked in the SPUtils "firstLaunch" flag, in
 * the activities the splash starts, and in the downloaded APK file. The second launch in the
 * consent test depends on that flag persisting within the same test.
 */
package com.welvozo.IMMall.spash

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.SPUtils
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.login.MainLoginActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * Looks the id up in whichever dialog Phone.dialog() returns, giving null while no dialog is
     * up, so it can serve directly as a wait condition.
     */
    private fun dialogView(id: Int): View? = Phone.dialog()?.findViewById(id)

    @Test
    fun firstLaunchAsksForConsentAndRemembersIt() {
        val splash = Phone.launch().get().also { Phone.current = it }
        // The dialog is not there the moment the activity is created, so the test polls for its
        // confirm button instead of asserting at once.
        Phone.waitUntil { dialogView(ViewIds.tvConfirm) != null }
        assertTrue(Phone.texts().any { it.contains("《隐私政策》") && it.contains("《用户协议》") })

        Phone.click(Phone.top()!!, ViewIds.tvConfirm)
        // Accepting writes false; reading with default true means a missing key still counts as a
        // first launch.
        assertFalse(SPUtils.getInstance().getBoolean("firstLaunch", true))
        // Accepting consent leads straight to the login screen.
        assertEquals(MainLoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)

        val again = Phone.launch().get()
        // Waiting until the second splash has started its next activity means it has already
        // decided, so the missing dialog below is a real skip and not just a dialog that has not
        // appeared yet.
        Phone.waitUntil { shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(null, Phone.dialog())
    }

    @Test
    fun refusingConsentClosesTheApp() {
        val splash = Phone.launch().get().also { Phone.current = it }
        Phone.waitUntil { dialogView(ViewIds.tvCancel) != null }
        Phone.click(Phone.top()!!, ViewIds.tvCancel)
        assertTrue(splash.isFinishing)
        // Refusing leaves the flag at its default, so the next launch asks again.
        assertTrue(SPUtils.getInstance().getBoolean("firstLaunch", true))
    }

    @Test
    fun availableUpgradeShowsItsVersionAndCanBeDeclined() {
        // The fifth argument is false here and true in the forced-upgrade test; the ten-byte body
        // is never downloaded in this test.
        rule.server.addVersion(1, 43, "1.1.0", "修复了已知问题", false, ByteArray(10))
        Phone.current = Phone.launch().get()
        Phone.waitUntil { dialogView(ViewIds.tvVersion) != null }
        // The dialog puts a "V" in front of the server's version name.
        assertEquals("V1.1.0", (dialogView(ViewIds.tvVersion) as TextView).text.toString())
        assertTrue(Phone.texts().contains("修复了已知问题"))

        Phone.click(Phone.top()!!, ViewIds.tvCancel)
        // Declining an optional upgrade does not end the flow; the consent dialog comes up next.
        Phone.waitUntil { dialogView(ViewIds.tvConfirm) != null }
    }

    @Test
    fun forcedUpgradeHidesCancelAndHandsTheDownloadToTheInstaller() {
        // A repeating 0..250 byte pattern over 300,000 bytes makes a truncated, padded or
        // reordered download fail the array comparison below.
        val apk = ByteArray(300_000) { (it % 251).toByte() }
        rule.server.addVersion(1, 44, "2.0.0", "必须升级", true, apk)
        val splash = Phone.launch().get().also { Phone.current = it }
        Phone.waitUntil { dialogView(ViewIds.tvSure) != null }
        // For a forced upgrade the cancel button stays in the layout but is not shown.
        assertFalse(dialogView(ViewIds.tvCancel)!!.isShown)

        Phone.click(Phone.top()!!, ViewIds.tvSure)
        // The file is read only after the permission request has started, so the test relies on
        // the download being written before that request.
        Phone.waitUntil { shadowOf(splash).peekNextStartedActivityForResult() != null }
        val file = File(BobFileUtils.getInstance().getUpgralApkPath(splash))
        assertArrayEquals(apk, file.readBytes())
        // Installing needs the user's leave first; once given, the APK goes to the installer.
        val ask = shadowOf(splash).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.action)
        shadowOf(splash.packageManager).setCanRequestPackageInstalls(true)
        // The result code is 0 and there is no data, yet the install intent still follows, so the
        // screen goes by the package manager's permission rather than by the result code.
        shadowOf(splash).receiveResult(ask.intent, 0, null)
        val install = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }
}
