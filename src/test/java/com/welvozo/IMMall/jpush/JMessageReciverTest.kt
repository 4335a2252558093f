/*
 * Checks what JMessageReciver.onNotifyMessageOpened starts when a notification is opened. With no
 * activity on top, it starts SplashActivity in a new task. Once a screen is showing, it starts
 * nothing.
 */
package com.welvozo.IMMall.jpush

import android.content.Intent
import cn.jpush.android.api.NotificationMessage
import com.tencent.qcloud.tuicore.util.ActivityUtils
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.spash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JMessageReciverTest {
    @get:Rule
    val rule = ServerRule()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a notification with a title and body and passes the application context; only the
     * start it causes is checked, not the text.
     */
    private fun open() = JMessageReciver().onNotifyMessageOpened(app,
        NotificationMessage().apply { notificationTitle = "新消息"; notificationContent = "你好" })

    @Test
    fun openingANotificationStartsTheAppOnlyWhenNothingIsShown() {
        // Finishes top activities one by one until ActivityUtils reports none, so the first open()
        // sees an empty stack; the elvis break ends the loop on null.
        while (true) ActivityUtils.getTopActivity()?.finish() ?: break
        open()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
        // Android requires FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context such as
        // the application passed to open().
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        Phone.launch()
        // Drops every start queued so far, so the null check sees only what the second open()
        // starts.
        shadowOf(app).clearNextStartedActivities()
        open()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
