/*
 * Tests the folder and collect screens under Robolectric against ServerRule's stub server. Folders
 * and collected items are usually created through NetApi first and the screen opened afterwards;
 * some tests use the screen's own creation flow instead. Screens started for a result are launched
 * by hand from the caller's recorded intent, and returnTo then passes the result back. Sharing
 * goes through a long press, the popup's share entry and the chat picker it requests. Before each
 * test the recent-forward store is cleared, because it outlives a single test.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import android.app.Activity
import android.content.Intent
import android.view.View
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import com.tencent.qcloud.tuikit.tuichat.Chat
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.util.NetApi
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.RecentForwardUtil
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FileHomeActivityTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * A getter, so the application is fetched at each use rather than once when the test instance
     * is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A fresh phone has no recent forward targets (their store is a singleton that outlives a test). */
    @Before
    fun noRecentTargets() = RecentForwardUtil.clearAll(app)

    /** The folders screen as the settings open it (tab 0, not picking for a chat). */
    private fun folders(): Activity =
        Phone.start(Intent(app, FileHomeActivity::class.java).putExtra("isCollect", 0)).get().also { Phone.current = it }

    private fun makeFolder(name: String) {
        // The response is neither checked nor awaited beyond execute, so a folder the server
        // refuses only shows up later, as a missing row.
        Net.create(NetApi::class.java).createFolder(mapOf("name" to name, "description" to "")).execute()
    }

    /** Finishes [screen] and hands its result to [caller], as returning from it does. */
    private fun returnTo(caller: Activity, screen: Activity) {
        // The caller's recorded request is consumed here, and the screen's result code and intent
        // are delivered against it.
        val asked = shadowOf(caller).nextStartedActivityForResult
        shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /**
     * The popup most recently shown by the application, which is the long-press menu just opened.
     */
    private fun popup(): View = shadowOf(app).latestPopupWindow.contentView

    /** Long-presses [folder] on [home], taps 分享 and opens the chat picker it asks for. */
    private fun sharePicker(home: Activity, folder: String): Activity {
        Chat.tap(home, folder, long = true)
        popup().findViewById<View>(R.id.tvShare).performClick()
        // The share entry starts the picker for a result, and the wait is for that recorded
        // request, which is only peeked and left in place.
        Phone.waitUntil { shadowOf(home).peekNextStartedActivityForResult() != null }
        return Phone.start(shadowOf(home).peekNextStartedActivityForResult().intent).get().also { Phone.current = it }
    }

    @Test
    fun folderIsCreatedThenRenamed() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val home = folders()
        Phone.click(home.window.decorView, R.id.tvNew)
        // The create screen is started from the home screen's recorded request.
        val create = Phone.start(shadowOf(home).peekNextStartedActivityForResult().intent).get()
        Phone.click(create.window.decorView, R.id.tvSure)
        // An empty name is refused with a toast before any request is made.
        assertEquals("请输入文件夹名字", ShadowToast.getTextOfLatestToast())
        Phone.type(create.window.decorView, R.id.editName, "旅行")
        Phone.click(create.window.decorView, R.id.tvSure)
        Phone.waitUntil { create.isFinishing }
        assertEquals("文件夹创建成功", ShadowToast.getTextOfLatestToast())
        // The create screen's result is handed back, so the new folder is on the home list for the
        // long press that follows.
        returnTo(home, create)

        Chat.tap(home, "旅行", long = true)
        popup().findViewById<View>(R.id.tvModify).performClick()
        val edit = Phone.start(shadowOf(home).peekNextStartedActivityForResult().intent).get()
        Phone.type(edit.window.decorView, R.id.editName, "旅行2024")
        Phone.click(edit.window.decorView, R.id.tvSure)
        Phone.waitUntil { edit.isFinishing }
        assertEquals("文件夹修改成功", ShadowToast.getTextOfLatestToast())
        // A fresh folder screen reloads from the server: only the new name may show, and the old
        // one must be gone.
        val again = folders()
        Chat.await { Phone.texts(again).contains("旅行2024") && !Phone.texts(again).contains("旅行") }
    }

    @Test
    fun pinnedFolderGoesFirst() {
        Session.registerAndSignIn(rule.server, "13800000001")
        makeFolder("工作")
        makeFolder("家庭")
        val home = folders()
        Chat.await { Phone.texts(home).containsAll(listOf("工作", "家庭")) }
        // Lets the pull-to-refresh finish closing, so the list is stable when the row is read.
        Chat.settle()
        // The folder shown lower down is the one pinned, and it must then move to first place.
        val last = Phone.texts(home).filter { it == "工作" || it == "家庭" }.last()
        Chat.row(home, last).findViewById<View>(R.id.ivMark).performClick()
        Chat.await { Phone.texts(home).filter { it == "工作" || it == "家庭" }.first() == last }
    }

    @Test
    fun folderIsForwardedToAChat() {
        val (me, peer) = Chat.twoUsers(rule.server)
        // An incoming message gives me a conversation with the peer, which is what the picker
        // lists.
        Chat.deliver(peer.user.id, "发我看看", to = me.user.id)
        makeFolder("菜谱")
        val home = folders()
        val picker = sharePicker(home, "菜谱")
        Chat.tap(picker, "小王")
        // Picking one chat opens a confirmation dialog, and its confirm button sends the forward.
        Phone.click(Phone.top(picker)!!, R.id.dialog_sure_btn)
        Phone.waitUntil { picker.isFinishing }
        returnTo(home, picker)

        val chat = Chat.c2c(peer)
        Chat.await { Phone.texts(chat).contains("菜谱") }
    }

    @Test
    fun folderIsPickedFromTheChatInput() {
        val (_, peer) = Chat.twoUsers(rule.server)
        makeFolder("装修")
        val chat = Chat.c2c(peer)
        Phone.click(chat.window.decorView, R.id.more_btn)
        Chat.tap(chat, "收藏")
        val pick = Phone.start(shadowOf(chat).peekNextStartedActivityForResult().intent).get().also { Phone.current = it }
        Chat.tap(pick, "装修")
        Phone.click(Phone.top(pick)!!, R.id.dialog_sure_btn)
        Phone.waitUntil { pick.isFinishing }
        returnTo(chat, pick)
        Phone.current = chat
        Chat.await { Phone.texts(chat).contains("装修") }
    }

    @Test
    fun folderIsForwardedToTwoChatsAtOnce() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val third = Session.register(rule.server, "13800000003", "小李")
        // The wallet is funded first, so the two-chat forward is not refused for coins.
        Chat.fundWallet(rule.server)
        Chat.deliver(peer.user.id, "发我看看", to = me.user.id)
        Chat.deliver(third.user.id, "我也要", to = me.user.id)
        makeFolder("菜谱")
        val home = folders()
        val picker = sharePicker(home, "菜谱")
        Chat.tap(picker, "多选")
        Chat.tap(picker, "小王")
        Chat.tap(picker, "小李")
        // The confirm label carries the count of chosen chats, two here.
        Chat.tap(picker, "完成(2)")
        Chat.await { picker.isFinishing }
        assertEquals(1011, shadowOf(picker).resultCode)
    }

    @Test
    fun forwardRetriedAfterTopUpChargesEachChatOnce() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val third = Session.register(rule.server, "13800000003", "小李")
        Chat.deliver(peer.user.id, "发我看看", to = me.user.id)
        Chat.deliver(third.user.id, "我也要", to = me.user.id)
        makeFolder("菜谱")
        val picker = sharePicker(folders(), "菜谱")
        Chat.tap(picker, "多选")
        Chat.tap(picker, "小王")
        Chat.tap(picker, "小李")
        // No coins yet: the forward is refused and the picker stays open.
        Chat.tap(picker, "完成(2)")
        // With no coins, the forward ends in a visible shortage message instead of finishing the
        // picker.
        Chat.await { Chat.find(picker, "合亿币不足，请先充值") != null }
        Chat.tap(picker, "取消")
        // Cancelling that message keeps the picker and its two choices, so the same confirm can be
        // retried.
        assertFalse(picker.isFinishing)

        Chat.fundWallet(rule.server)
        Chat.tap(picker, "完成(2)")
        // The retry after topping up must finish the picker; the balance check below then shows
        // each chat was charged exactly once.
        Chat.await { picker.isFinishing }
        // 60 coins, less one for each of the two chats.
        assertEquals("58", Net.create(UserApi::class.java).getUserInfo().execute().body()!!.data.gold)
    }

    @Test
    fun recentTargetIsTickedInMultiSelect() {
        val (me, peer) = Chat.twoUsers(rule.server)
        Chat.deliver(peer.user.id, "发我看看", to = me.user.id)
        makeFolder("菜谱")
        val home = folders()
        val first = sharePicker(home, "菜谱")
        Chat.tap(first, "小王")
        Phone.click(Phone.top(first)!!, R.id.dialog_sure_btn)
        Phone.waitUntil { first.isFinishing }
        returnTo(home, first)

        // 小王 is now a recent target; the recent strip comes before the chat list.
        val picker = sharePicker(home, "菜谱")
        Chat.tap(picker, "多选")
        Chat.tap(picker, "小王")
        // The peer now appears both in the recent strip and in the chat list, yet one tap gives a
        // count of 1.
        Chat.await { Chat.find(picker, "完成(1)") != null }
    }

    @Test
    fun collectedTextShowsItsRemark() {
        Session.registerAndSignIn(rule.server, "13800000001")
        // A text item (type 1) with a remark, added through the API before the collect tab
        // (isCollect 1) is opened.
        Net.create(NetApi::class.java).addToCollectFolder(mapOf("content" to "周五交报告", "type" to 1, "remark" to "重要")).execute()
        val home = Phone.start(Intent(app, FileHomeActivity::class.java).putExtra("isCollect", 1)).get().also { Phone.current = it }
        Chat.await { Phone.texts(home).containsAll(listOf("周五交报告", "重要")) }
    }

    @Test
    fun fileCollectedInAnotherFormShowsItsRow() {
        Session.registerAndSignIn(rule.server, "13800000001")
        // A file (type 6) whose content names fileName and fileSize but is not JSON.
        Net.create(NetApi::class.java).addToCollectFolder(mapOf("content" to "fileName=合同.pdf;fileSize=12", "type" to 6)).execute()
        val home = Phone.start(Intent(app, FileHomeActivity::class.java).putExtra("isCollect", 1)).get().also { Phone.current = it }
        // The row counts as drawn once its file size view is shown, even though the content is not
        // JSON.
        Chat.await { home.findViewById<View>(R.id.tvFileSize)?.isShown == true }
    }
}
