/*
 * Chat-screen tests run under Robolectric against ServerRule's stub server, using the shared Chat
 * helpers for opening chats, tapping rows by their text and waiting. Most tests register two
 * users, open a one-to-one or group chat, act through the real views, and then read the visible
 * texts, the toasts, the clipboard or the next started activity. Incoming messages, old timestamps
 * and recordings are set up directly in V2TIMStore, on message objects or in the input view. Tests
 * that check the other side call Session.signIn for the peer and open a fresh screen; screens are
 * never reused across a user switch.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMStore
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuikit.tuichat.Chat
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.page.MediaSelectActivity
import com.tencent.qcloud.tuikit.tuichat.util.NetApi
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TUIChatFragmentTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * The send counts as done only once the text shows among the chat's visible texts; callers
     * rely on the message being in the list when send returns.
     */
    private fun send(chat: Activity, text: String) {
        Phone.type(chat.window.decorView, R.id.chat_message_input, text)
        Phone.click(chat.window.decorView, R.id.send_btn)
        Phone.waitUntil { Phone.texts(chat).contains(text) }
    }

    @Test
    fun longPressCopiesCollectsAndDeletesAMessage() {
        val (_, peer) = Chat.twoUsers(rule.server)
        val chat = Chat.c2c(peer)
        send(chat, "会议改到三点")

        // A long press on the bubble opens the message menu; all four entries must be visible
        // before one is tapped.
        Chat.tap(chat, "会议改到三点", long = true)
        assertTrue(Phone.texts().containsAll(listOf("复制", "收藏", "撤回", "删除")))
        Chat.tap(chat, "复制")
        val clipboard = chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("会议改到三点", clipboard.primaryClip!!.getItemAt(0).text.toString())

        Chat.tap(chat, "会议改到三点", long = true)
        Chat.tap(chat, "收藏")
        // Collecting is confirmed only by the toast, so the wait is on the toast text rather than
        // on the list.
        Phone.waitUntil { ShadowToast.getTextOfLatestToast() == "收藏成功" }

        Chat.tap(chat, "会议改到三点", long = true)
        Chat.tap(chat, "删除")
        // A new chat screen is opened for the same peer, which checks that the deletion reached
        // the stored history and not just the current list.
        Phone.waitUntil { !Phone.texts(chat).contains("会议改到三点") }
        // Gone for good: a new visit does not show it either.
        assertFalse(Phone.texts(Chat.c2c(peer)).contains("会议改到三点"))
    }

    @Test
    fun holdToTalkSendsAVoiceMessage() {
        val (_, peer) = Chat.twoUsers(rule.server)
        val chat = Chat.c2c(peer)
        Phone.click(chat.window.decorView, R.id.voice_input_switch)
        val button = chat.findViewById<TextView>(R.id.chat_voice_input)
        // Both events use the same point, 10 px above the window's bottom edge, so the finger does
        // not move between press and release.
        val y = chat.window.decorView.height - 10f
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, y, 0))
        assertTrue(Phone.texts(chat).containsAll(listOf("松开 发送", "转文字")))
        // What the microphone wrote while the button was held for over a second.
        val input = generateSequence(button.parent as View) { it.parent as? View }.first { it is InputView }
        // Private field read by reflection: renaming recordFile breaks this test with
        // NoSuchFieldException, and the value must be the File that the press just created.
        val recording = InputView::class.java.getDeclaredField("recordFile").apply { isAccessible = true }.get(input)
        (recording as File).writeBytes(ByteArray(64))
        val start = System.currentTimeMillis()
        // Chat.await polls every 200 ms while letting the clock run, so the hold lasts past 1100
        // ms, over the one-second minimum.
        Chat.await { System.currentTimeMillis() - start > 1100 }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, y, 0))
        // The sent voice message is recognised by a visible text ending in two single quotes.
        Phone.waitUntil { Phone.texts(chat).any { it.endsWith("''") } }
        // The hint has gone, so the release closed the recording overlay instead of leaving it up.
        assertFalse(Phone.texts(chat).contains("转文字"))
    }

    @Test
    fun recallShowsATipToBothSides() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val chat = Chat.c2c(peer)
        send(chat, "发错了")
        Chat.tap(chat, "发错了", long = true)
        Chat.tap(chat, "撤回")
        // The sender sees a fixed tip, while the peer's tip is only matched by its ending, since
        // more text precedes it.
        Phone.waitUntil { Phone.texts(chat).contains("你撤回了一条消息") }

        Session.signIn(peer)
        val peerChat = Chat.c2c(me)
        Phone.waitUntil { Phone.texts(peerChat).any { it.endsWith("撤回了一条消息") } }
        assertFalse(Phone.texts(peerChat).contains("发错了"))
    }

    @Test
    fun recallAfterTwoMinutesIsRefused() {
        val (me, peer) = Chat.twoUsers(rule.server)
        // The message is delivered straight into the store as sent by me, then its private
        // timestamp is moved back by 121. That is one past 120, so with a seconds-based timestamp
        // the message is just over the two-minute limit the toast names.
        val old = V2TIMStore.deliver(me.user.id, V2TIMManager.getMessageManager().createTextMessage("昨天的消息"), peer.user.id, null)
        V2TIMMessage::class.java.getDeclaredField("timestamp").apply { isAccessible = true }
            .setLong(old, old.timestamp - 121)
        val chat = Chat.c2c(peer)
        Chat.tap(chat, "昨天的消息", long = true)
        Chat.tap(chat, "撤回")
        Phone.waitUntil { ShadowToast.getTextOfLatestToast() == "超过2分钟的消息无法撤回" }
        // The refused recall must leave the original text in place.
        assertTrue(Phone.texts(chat).contains("昨天的消息"))
    }

    @Test
    fun groupMessageReachesTheOtherMembers() {
        val (me, peer) = Chat.twoUsers(rule.server)
        // The group is created in the store with me as owner and the peer as member, so the chat
        // below can open it by its id alone.
        V2TIMStore.createGroup("g1", "Public", "周末爬山", me.user.id, listOf(peer.user.id))
        // As MyGroupActivity opens a group: TUIGroupChatActivity with chatType 2.
        val chat = Phone.start(
            Intent(RuntimeEnvironment.getApplication(), TUIGroupChatActivity::class.java)
                .putExtra("chatType", 2).putExtra("chatId", "g1").putExtra("chatName", "周末爬山")
        ).get().also { Phone.current = it }
        send(chat, "八点集合")

        Session.signIn(peer)
        val home = Chat.home()
        val row = Chat.row(home, "周末爬山")
        // One message sent in the group gives the peer's conversation row an unread badge of
        // exactly 1.
        assertEquals("1", row.findViewById<TextView>(R.id.conversation_unread).text.toString())
        row.performClick()
        val peerChat = Chat.next(home)
        Phone.waitUntil { Phone.texts(peerChat).contains("八点集合") }
    }

    @Test
    fun pickedLocationIsSentAndOpensTheMap() {
        val (_, peer) = Chat.twoUsers(rule.server)
        val app = RuntimeEnvironment.getApplication()
        // Both location permissions are granted, so the picker reads the last known fix instead of
        // asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The phone's last fix: by the West Lake's 断桥.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.2585; longitude = 120.1505; time = 1L })
        val chat = Chat.c2c(peer)
        Phone.click(chat.window.decorView, R.id.more_btn)
        Chat.tap(chat, "位置")
        // nextStartedActivityForResult consumes the request; its intent is kept, because it is
        // needed again to hand the result back.
        val pick = shadowOf(chat).nextStartedActivityForResult
        val picker = Phone.start(pick.intent).get().also { Phone.current = it }
        // Places near the fix, nearest first; a keyword finds another.
        Phone.waitUntil { Phone.texts(picker).contains("断桥残雪") }
        // Places are listed nearest first, so the place closer to the fix must come before the
        // wider area.
        assertTrue(Phone.texts(picker).indexOf("断桥残雪") < Phone.texts(picker).indexOf("西湖风景名胜区"))
        Phone.type(picker.window.decorView, R.id.editSearch, "雷峰")
        Phone.waitUntil { Phone.texts(picker).contains("雷峰塔") && !Phone.texts(picker).contains("断桥残雪") }
        Chat.tap(picker, "完成")
        assertTrue(picker.isFinishing)
        // Robolectric does not return results by itself, so the picker's result code and intent
        // are handed back to the chat by hand.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        Phone.current = chat
        Chat.tap(chat, "雷峰塔")
        // Tapping the sent location bubble must start the map screen next.
        assertEquals(ShowMapLocationActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }

    @Test
    fun receivedPictureShowsAndOpensTheViewer() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "p.jpg").apply { writeBytes(ByteArray(10)) }
        V2TIMStore.deliver(peer.user.id, V2TIMManager.getMessageManager().createImageMessage(picture.path), me.user.id, null)
        val chat = Chat.c2c(peer)
        // The image view shows once the picture message has bound; the file itself is only 10 zero
        // bytes.
        Phone.waitUntil { chat.findViewById<android.view.View>(R.id.content_image_iv)?.isShown == true }
        chat.findViewById<android.view.View>(R.id.msg_content_frame).performClick()
        assertEquals(MediaSelectActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }

    @Test
    fun qrCodeOnTheFourthPictureIsRead() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val code = QRCodeWriter().encode("https://news.example/a", BarcodeFormat.QR_CODE, 200, 200)
        val qr = java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB)
        // A set module becomes black (0) and every other pixel white, giving a plain readable QR
        // image.
        for (x in 0 until 200) for (y in 0 until 200) qr.setRGB(x, y, if (code[x, y]) 0 else 0xFFFFFF)
        val pictures = (1..4).map { File(dir, "p$it.png") }
        // The first three pictures are 10 zero bytes and not decodable images; only the fourth
        // holds the code.
        pictures.take(3).forEach { it.writeBytes(ByteArray(10)) }
        javax.imageio.ImageIO.write(qr, "png", pictures[3])
        pictures.forEach {
            V2TIMStore.deliver(peer.user.id, V2TIMManager.getMessageManager().createImageMessage(it.path), me.user.id, null)
        }
        val chat = Chat.c2c(peer)
        val list = chat.findViewById<RecyclerView>(R.id.chat_message_list)
        // Waits until the list holds all four messages and the last one has a bound view holder,
        // so the click below lands on the QR picture.
        Phone.waitUntil { list.adapter!!.itemCount > 3 && list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) != null }
        list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView
            .findViewById<android.view.View>(R.id.msg_content_frame).performClick()
        val viewer = Chat.next(chat)
        Chat.await { viewer.findViewById<android.view.View>(R.id.ivScan).isShown }
        viewer.findViewById<android.view.View>(R.id.ivScan).performClick()
        // Scanning runs off the tap, so the wait is for the viewer to start its next screen; the
        // decoded text travels in the bobData extra.
        Chat.await { shadowOf(viewer).peekNextStartedActivity() != null }
        assertEquals("https://news.example/a", shadowOf(viewer).nextStartedActivity.getStringExtra("bobData"))
    }

    @Test
    fun receivedVideoIsCollectedFromTheViewer() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val video = File(dir, "v.mp4").apply { writeBytes(ByteArray(10)) }
        val snapshot = File(dir, "v.jpg").apply { writeBytes(ByteArray(10)) }
        // The video message gets a 5 and a separate snapshot file, which is what the chat bubble's
        // image view shows.
        V2TIMStore.deliver(peer.user.id, V2TIMManager.getMessageManager().createVideoMessage(video.path, "mp4", 5, snapshot.path), me.user.id, null)
        val chat = Chat.c2c(peer)
        Phone.waitUntil { chat.findViewById<View>(R.id.content_image_iv)?.isShown == true }
        chat.findViewById<View>(R.id.msg_content_frame).performClick()
        val viewer = Chat.next(chat)
        // The viewer pager only gets its adapter once the media has loaded, and the collect button
        // is tapped after that.
        Chat.await { viewer.findViewById<ViewPager2>(R.id.vpMedia).adapter != null }
        viewer.findViewById<View>(R.id.ivBox).performClick()
        // The server's collect list now holds the video (type 3).
        val collects = Net.create(NetApi::class.java)
        // The server's collect list is polled through the API until it holds a type 3 entry.
        Chat.await { collects.getCollectList(mapOf("pageNum" to 0, "pageSize" to 20)).execute().body()!!.rows.orEmpty().any { it.type == 3 } }
    }

    @Test
    fun shootingAVideoAsksTheCameraToRecord() {
        val (_, peer) = Chat.twoUsers(rule.server)
        val chat = Chat.c2c(peer)
        Phone.click(chat.window.decorView, R.id.more_btn)
        Chat.tap(chat, "拍摄")
        Chat.tap(chat, "录像")
        val camera = Chat.next(chat)
        // Choosing video recording in the shooting menu must lead to a camera request with the
        // video-capture action.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(camera).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun chatWithTheFacePanelOpenedSurvivesRecreation() {
        val (_, peer) = Chat.twoUsers(rule.server)
        // The controller is kept rather than just its activity, because recreate is called on it
        // further down.
        val controller = Phone.start(
            Intent(RuntimeEnvironment.getApplication(), TUIC2CChatActivity::class.java)
                .putExtra("chatType", 1).putExtra("chatId", peer.user.id).putExtra("chatName", peer.user.nickName)
        )
        Phone.click(controller.get().window.decorView, R.id.face_btn)
        // Turning the phone re-creates the screen with the face panel's fragment in it.
        controller.recreate()
        // After recreate the controller holds a new activity instance, which must become
        // Phone.current before send types into it.
        val chat = controller.get().also { Phone.current = it }
        send(chat, "转过来了")
    }
}
