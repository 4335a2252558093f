/*
 * Tests the quick-phrase manager screen against the test server. It adds a phrase through the add
 * dialog, checks that adding the same text again is refused, then deletes the phrase through the
 * row's delete icon and a confirm dialog.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.face

import android.content.Intent
import com.tencent.qcloud.tuikit.tuichat.Chat
import com.tencent.qcloud.tuikit.tuichat.R
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TextFaceManagerActivityTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * Opens the add dialog, which becomes the topmost window, then types into it and confirms
     * there.
     */
    private fun add(screen: android.app.Activity, text: String) {
        Phone.click(screen.window.decorView, R.id.tvAdd)
        Phone.type(Phone.top(screen)!!, R.id.editContent, text)
        Phone.click(Phone.top(screen)!!, R.id.tvSure)
    }

    @Test
    fun quickPhrasesAreAddedOnceAndDeleted() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val screen = Phone.start(Intent(RuntimeEnvironment.getApplication(), TextFaceManagerActivity::class.java))
            .get().also { Phone.current = it }
        add(screen, "马上到")
        Chat.await { Phone.texts(screen).contains("马上到") }
        // The same text a second time gets a toast and no second row.
        add(screen, "马上到")
        assertEquals("该常用语已存在", ShadowToast.getTextOfLatestToast())

        // Finds the phrase's row and clicks its delete icon directly. The confirm dialog then sits
        // on top of the screen.
        Chat.row(screen, "马上到").findViewById<android.view.View>(R.id.ivDelete).performClick()
        Phone.click(Phone.top(screen)!!, R.id.dialog_sure_btn)
        Chat.await { !Phone.texts(screen).contains("马上到") }
    }
}
