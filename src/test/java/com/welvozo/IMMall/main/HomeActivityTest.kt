/*
 * Tests HomeActivity's tab bar and pager, its unread badges, routing of a push extra from the
 * splash, and scanning a picture of a user's QR card. Most tests first sign a user in through
 * Session against the ServerRule server, then start Home with Phone.start and set it as
 * Phone.current. The badge helper returns text only for a visible badge, so null means hidden.
 * Results from other screens are passed back to Home by hand through receiveResult.
 */
package com.welvozo.IMMall.main

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMStore
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R
import com.tencent.qcloud.tuicore.util.QRUtil
import com.tencent.qcloud.tuicore.util.SPUtils
import com.tencent.qcloud.tuikit.tuichat.Chat
import java.io.File
import java.io.FileOutputStream
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @get:Rule
    val rule = ServerRule()

    private fun intent() = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)

    private fun HomeActivity.page() = findViewById<ViewPager2>(ViewIds.view_pager).currentItem

    /**
     * Null when the badge view isn't shown, so a hidden badge and one with text are told apart.
     */
    private fun HomeActivity.badge(id: Int) = findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString()

    @Test
    fun bottomBarSwitchesTheFiveTabs() {
        Session.registerAndSignIn(rule.server, "13800000021")
        val home = Phone.start(intent()).get() as HomeActivity
        Phone.current = home
        val root = home.window.decorView
        assertEquals(HomeActivity.TAB_CHAT, home.page())
        // Pairs of tab button and its label, ordered so the clicks move the pager through pages 1,
        // 2, 3, 4 and back to 0.
        val tabs = listOf(ViewIds.contact_btn_group to ViewIds.tvContact, ViewIds.btn_find to ViewIds.tvFind,
            ViewIds.btn_store to ViewIds.tvStore, ViewIds.myself_btn_group to ViewIds.tvMe,
            ViewIds.conversation_btn_group to ViewIds.tvChat)
        for ((index, tab) in tabs.withIndex()) {
            Phone.click(root, tab.first)
            // For example, the last pair sits at index 4 and expects page (4 + 1) % 5 = 0.
            assertEquals((index + 1) % 5, home.page())
            assertTrue(home.findViewById<View>(tab.second).isSelected)
            // Exactly one label may be selected at a time.
            assertEquals(1, tabs.count { home.findViewById<View>(it.second).isSelected })
        }
    }

    @Test
    fun badgesCountUnreadChatsAndSystemMessages() {
        val me = Session.registerAndSignIn(rule.server, "13800000022")
        val friend = Session.register(rule.server, "13800000023")
        val home = Phone.start(intent()).get() as HomeActivity
        Phone.current = home
        // The server's two system messages are unread for a new user.
        Phone.waitUntil { home.badge(ViewIds.tvMeUnRead) == "2" }
        // No chat badge while nothing is unread.
        assertEquals(null, home.badge(ViewIds.tvTotalUnRead))

        val text = V2TIMManager.getMessageManager().createTextMessage("你好")
        // Puts a text message from the friend into my IM store, which should raise the chat badge
        // to 1.
        V2TIMStore.deliver(friend.user.id, text, me.user.id, null)
        Phone.waitUntil { home.badge(ViewIds.tvTotalUnRead) == "1" }

        // Opening the system messages from the me tab clears its badge.
        Phone.click(home.window.decorView, ViewIds.myself_btn_group)
        // Checked right after the click, with no wait.
        Phone.click(home.window.decorView, R.id.tagSystemMsg)
        assertEquals(null, home.badge(ViewIds.tvMeUnRead))
    }

    @Test
    fun contactTabBadgeCountsFriendRequests() {
        val me = Session.register(rule.server, "13800000025")
        // Two separate users each send a friend request under their own token; the body names me
        // as the target and the asker as the sender.
        for (mobile in listOf("13800000026", "13800000027")) {
            val asker = Session.register(rule.server, mobile)
            Session.withToken(asker.token) {
                Net.create(UserApi::class.java).addFriend(mapOf("toUserId" to me.user.id, "userId" to asker.user.id,
                    "addSource" to "AddSource_Type_phone")).execute()
            }
        }
        // Signing in only after both requests exist means Home opens with two pending.
        Session.signIn(me)
        val home = Phone.start(intent()).get() as HomeActivity
        Phone.current = home
        Phone.waitUntil { home.badge(ViewIds.tvContactUnRead) == "2" }
    }

    @Test
    fun pushExtraReachesHomeOnTheMessagesTab() {
        Session.registerAndSignIn(rule.server, "13800000024")
        SPUtils.getInstance().put("firstLaunch", false, true)
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent carries an ext JSON extra, which the splash must pass to Home
        // unchanged.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("ext", "{\"type\":1}")
        val splash = Phone.start(launch).get()
        Phone.waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        assertEquals("{\"type\":1}", next.getStringExtra("ext"))

        // The controller is kept so a new intent reaches the same Home instance.
        val controller = Phone.start(next)
        val home = controller.get() as HomeActivity
        assertEquals(HomeActivity.TAB_CHAT, home.page())
        // A later push while home is open brings the messages tab forward too.
        Phone.click(home.window.decorView, ViewIds.btn_store)
        // A fresh ext of type 2 while the store tab is active must bring back the chat page and
        // deselect the store label.
        controller.newIntent(intent().putExtra("ext", "{\"type\":2}"))
        assertEquals(HomeActivity.TAB_CHAT, home.page())
        assertFalse(home.findViewById<View>(ViewIds.tvStore).isSelected)
    }

    @Test
    fun scannedPictureOfACardOpensThatUsersCard() {
        val friend = Session.register(rule.server, "13800000026")
        Session.registerAndSignIn(rule.server, "13800000025")
        val home = Phone.start(intent()).get() as HomeActivity
        Phone.current = home
        // The scan menu entry starts the scan screen for a result.
        Chat.homeMenu(home, R.id.tvScan)
        val request = shadowOf(home).nextStartedActivityForResult
        val scan = Phone.start(request.intent).get()
        val app = RuntimeEnvironment.getApplication()
        // Media permissions are granted so the image picker opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Phone.click(scan.window.decorView, ViewIds.ivImage)
        val png = File(app.cacheDir, "card.png")
        // Encodes a skip-url link with page=user and the friend's id as a 400x400 QR bitmap; !!
        // fails the test if encoding returns null.
        val code = QRUtil.getInstance().createQrCode("https://im-shop.example/skipurl.html?page=user&id=${friend.user.id}", 400, 400)!!
        FileOutputStream(png).use { code.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Hands the picker's listener the PNG as the chosen image, with path, real path and mime
        // type set.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { realPath = png.path; path = png.path; mimeType = "image/png" }))
        Phone.waitUntil { scan.isFinishing }
        // Passes the scan screen's result code and intent back to Home, which then opens the card.
        shadowOf(home).receiveResult(request.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        val card = shadowOf(home).nextStartedActivity
        // Compares only the simple class name after the last dot.
        assertEquals("FriendCardActivity", card.component!!.shortClassName.substringAfterLast('.'))
        assertEquals(friend.user.id, card.getStringExtra("chatId"))
    }
}
