/*
 * Tests the personal zone screens against the ServerRule test server. It covers creating album
 * categories and albums, the access question and its answer, the photo preview after recreation,
 * and a friend answering the question before a shared category opens. Data is either entered
 * through the screens or created directly with ZoneNetApi. Child screens started for a result are
 * launched with open and answered through the local returnResult, which first lets the finishing
 * screen's delayed work run.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.app.Activity
import android.content.Intent
import android.view.View
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuikit.tuichat.Chat
import com.tencent.qcloud.tuikit.tuicontact.util.ZoneNetApi
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.Phone.open
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The personal "zone": album categories, albums in them, and the access question. */
@RunWith(RobolectricTestRunner::class)
class ZoneTest {
    @get:Rule
    val rule = ServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun root(a: Activity): View = a.window.decorView

    /** Phone.returnResult, once the finishing screen's timed steps have run. */
    private fun returnResult(caller: Activity, intent: Intent, child: Activity) {
        Phone.waitUntil { child.isFinishing }
        // Runs the pending timed steps of the finishing screen, so the result it leaves is
        // complete before it is handed back.
        Chat.settle()
        Phone.returnResult(caller, intent, child)
    }

    @Test
    fun createCategoryThenAnAlbumInIt() {
        Session.registerAndSignIn(rule.server, "13800000001")
        // Me tab -> 空间.
        val home = Chat.home()
        Phone.click(root(home), ViewIds.myself_btn_group)
        Phone.click(root(home), R.id.tagMeZone)
        val (_, zone) = open(home)
        // Lets the zone screen's delayed loading run before its buttons are used.
        Chat.settle()
        Phone.click(root(zone), R.id.ivRightIcon2)
        val (addIntent, add) = open(zone)
        Phone.click(root(add), R.id.tvRight)
        // Submitting with an empty name gives a toast whose text is the input's own hint.
        assertEquals(add.findViewById<android.widget.EditText>(R.id.editContent).hint.toString(), toast())
        Phone.type(root(add), R.id.editContent, "旅行")
        Phone.click(root(add), R.id.tvRight)
        Chat.await { toast() == "创建成功" }
        // Passing the add screen's result back makes the zone list reload, so the new category 旅行
        // can be tapped.
        returnResult(zone, addIntent, add)
        Chat.tap(zone, "旅行")

        val (_, detail) = open(zone)
        Chat.settle()
        Phone.click(root(detail), R.id.ivRightIcon)
        val (photoIntent, photo) = open(detail)
        Phone.type(root(photo), R.id.editName, "西湖")
        Phone.type(root(photo), R.id.editContent, "春天")
        Phone.click(root(photo), R.id.tvRight)
        Chat.await { toast() == "创建成功" }
        returnResult(detail, photoIntent, photo)
        Chat.await { Chat.find(detail, "西湖") != null }
    }

    @Test
    fun accessQuestionNeedsAnAnswerAndIsKept() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val zone = Phone.start(Intent(app, ZoneAlbumListActivity::class.java)).get()
        Phone.click(root(zone), R.id.ivRightIcon)
        val (intent, setting) = open(zone)
        Phone.type(root(setting), R.id.editQuestion, "我的生日？")
        Phone.click(root(setting), R.id.tvSave)
        // A question with no answer is refused before anything is saved.
        assertEquals("请输入答案", toast())
        Phone.type(root(setting), R.id.editAnswer, "0101")
        Phone.click(root(setting), R.id.tvSave)
        Chat.await { toast() == "设置成功" }

        // Launching the same settings intent again shows that both the question and the answer
        // were stored.
        val again = Phone.start(intent).get()
        Chat.await { Chat.find(again, "我的生日？") != null && Chat.find(again, "0101") != null }
    }

    @Test
    fun photoPreviewSurvivesRecreation() {
        Session.registerAndSignIn(rule.server, "13800000001")
        // A category, an album in it and a photo in that, through the app's own API.
        val api = Net.create(ZoneNetApi::class.java)
        api.createZoneAlbum(mapOf("name" to "旅行")).execute()
        // single() throws unless the list holds exactly one category, which checks that the create
        // call just above made exactly one.
        val category = api.getZoneAlbumList(mapOf("pageNum" to 0, "pageSize" to 20)).execute().body()!!.rows!!.single().id
        api.addZonePhoto(mapOf("categoryId" to category, "name" to "西湖")).execute()
        // The album is looked up the same way inside the new category. Its id is what the photo
        // list screen expects.
        val album = api.getPhotoList(mapOf("pageNum" to 0, "pageSize" to 20, "categoryId" to category)).execute().body()!!.rows!!.single().id
        api.addMediaToPhoto(mapOf("albumId" to album, "img" to "https://img.example.com/1.jpg", "type" to 1)).execute()

        val list = Phone.start(Intent(app, ZonePhotoMediaListActivity::class.java).putExtra("zonePhotoId", album)).get()
        val grid = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvList)
        Chat.await { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Clicking a photo starts the preview for a result once the click has been handled. The
        // test waits for that request before launching it.
        Phone.waitUntil { shadowOf(list).peekNextStartedActivityForResult() != null }
        val preview = Phone.start(shadowOf(list).nextStartedActivityForResult.intent)
        Chat.await { preview.get().findViewById<View>(R.id.ivImage) != null }
        // Rotation: the pager's page is re-created by the fragment manager.
        preview.recreate()
        Chat.await { preview.get().findViewById<View>(R.id.ivImage)?.isShown == true }
    }

    @Test
    fun friendAnswersTheQuestionBeforeASharedCategoryOpens() {
        val (me, peer) = Chat.twoUsers(rule.server)
        // The owner's category, its question, and its share into the chat with the friend.
        val api = Net.create(ZoneNetApi::class.java)
        api.createZoneAlbum(mapOf("name" to "旅行")).execute()
        api.setZonePrivate(mapOf("privateQuestion" to "我的生日？", "privateAnswer" to "0101", "userId" to me.user.id)).execute()
        // The category id is turned into a String for the share message. Later it is compared as a
        // Long in the zone intent.
        val id = api.getZoneAlbumList(mapOf("pageNum" to 0, "pageSize" to 20)).execute().body()!!.rows!!.single().id.toString()
        api.shareZoneCategory(id).execute()
        // Sends the zone album message into the one-to-one chat with the peer through the chat
        // service.
        TUICore.callService("TUIChatService", "sendZoneAlbumMessage", mapOf("chatId" to peer.user.id,
            "chatName" to "小王", "isGroupChat" to false, "zoneAlbumId" to id, "zoneAlbumName" to "旅行"))

        Session.signIn(peer)
        val chat = Chat.c2c(me)
        Chat.tap(chat, "旅行")
        // Tapping the shared category in the peer's chat starts the answer screen for a result.
        Phone.waitUntil { shadowOf(chat).peekNextStartedActivityForResult() != null }
        val intent = shadowOf(chat).nextStartedActivityForResult.intent
        val answer = Phone.start(intent).get().also { Phone.current = it }
        Chat.await { Chat.find(answer, "我的生日？") != null }
        Phone.type(root(answer), R.id.editAnswer, "1234")
        Phone.click(root(answer), R.id.tvRight)
        // A wrong answer is refused and keeps the answer screen open.
        Chat.await { toast() == "答案错误" }
        Phone.type(root(answer), R.id.editAnswer, "0101")
        Phone.click(root(answer), R.id.tvRight)
        // The right answer finishes the answer screen. Its result, handed back to the chat, makes
        // the chat open the owner's zone.
        returnResult(chat, intent, answer)
        val (zoneIntent, _) = open(chat)
        // The default is -1, so a missing extra fails the check. bobData carries the owner's id.
        assertEquals(id.toLong(), zoneIntent.getLongExtra("zoneAlbumId", -1))
        assertEquals(me.user.id, zoneIntent.getStringExtra("bobData"))
    }
}
