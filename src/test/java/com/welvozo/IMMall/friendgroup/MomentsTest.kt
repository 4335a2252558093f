/*
 * Tests the moments tab of the find screen with two accounts: 小王 is signed in on the screen and 老李
 * acts through Find.api. Moments and comments are made over the API, and the feed is opened with
 * Find.open(me, tab = 1). Actions go through a row's "more" menu, the shared comment box or the
 * "+" publish screen. Each test checks what the screen shows and what the server's feed, notice or
 * collect lists hold. The permission picker and the collect list are started directly with an
 * Intent instead of being reached through the app.
 */
package com.welvozo.IMMall.friendgroup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuikit.tuichat.classicui.page.file.FileHomeActivity
import com.tencent.qcloud.tuikit.tuichat.util.NetApi
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.find.Find
import com.welvozo.IMMall.find.Find.await
import com.welvozo.IMMall.find.Find.shows
import com.welvozo.lanma.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The moments (朋友圈) tab of the find screen and the screens it opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2400dp")
class MomentsTest {
    @get:Rule
    val rule = ServerRule()

    private val me by lazy { Find.account(rule.server, "13800000001", "小王") }
    private val friend by lazy { Find.account(rule.server, "13800000002", "老李") }

    private fun root(a: Activity): View = a.window.decorView

    private fun moment(who: Session.Account, text: String): Long {
        Find.api(who) { publishMoments(mapOf("textContent" to text, "viewPermission" to 0, "valueType" to 0)) }
        // Publishes a plain public text moment and returns its id from the first row of the
        // author's own list, where the newest comes first.
        return Find.api(who) { listMomentsByMe(mapOf("pageNum" to 0, "pageSize" to 20)) }.rows!!.first().id
    }

    /**
     * The first page of 20 moments that who can see.
     */
    private fun feed(who: Session.Account) = Find.api(who) { listFriendMoments(mapOf("pageNum" to 0, "pageSize" to 20)) }

    /** Taps a row's "more" and then an entry of the menu beside it. */
    private fun menu(home: Activity, text: String, entry: Int) {
        Find.row(root(home), text).findViewById<View>(ViewIds.vMore).performClick()
        // Robolectric keeps the most recently shown popup on the application's shadow; that is the
        // menu the "more" tap just opened.
        val popup: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<View>(entry).performClick()
        Phone.waitUntil { true }
    }

    /** Types into the find tab's comment box and sends. */
    private fun send(home: Activity, text: String) {
        val input = home.findViewById<View>(ViewIds.inputView)
        // The box appears only after a row's comment entry or a tap on a comment, so this
        // assertion catches a send made without one.
        assertTrue(input.isShown)
        input.findViewById<EditText>(R.id.chat_message_input).setText(text)
        Phone.click(input, R.id.send_btn)
    }

    @Test
    fun feedShowsMomentsWithAnAdvertAfterEveryFourRows() {
        // Six moments from the friend yield exactly one advert, as the count below checks.
        for (i in 1..6) moment(friend, "动态$i")
        val home = Find.open(me, tab = 1)
        await { shows("动态1") }
        val ad = "商城新品上架，快来看看吧"
        assertEquals(1, Phone.texts().count { it == ad })
        // Newest first: the fifth row (after four) carries the advert.
        assertTrue(Find.find(Find.row(root(home), "动态2"), ad) != null)
    }

    @Test
    fun likeCommentAndReplyFromTheFeed() {
        val id = moment(friend, "今天天气真好")
        val home = Find.open(me, tab = 1)
        await { shows("今天天气真好") }

        // Liking puts my nickname into the row and into the moment's like list on the server.
        menu(home, "今天天气真好", ViewIds.tvPraise)
        await { Find.find(Find.row(root(home), "今天天气真好"), "小王") != null }
        assertTrue(feed(friend).rows!!.single().commentClickLikeList!!.any { it.userNickName == "小王" })

        // The comment entry opens the shared box, and the sent comment shows on the screen.
        menu(home, "今天天气真好", ViewIds.tvComment)
        send(home, "确实不错")
        await { shows("确实不错") }

        // The friend's comment is made over the API, so the feed must refresh before it shows.
        Find.api(friend) { sendCommentOrReply(mapOf("content" to "一起出去走走", "momentsId" to id, "type" to 0)) }
        Find.findFragment(home).smartRefreshLayout!!.autoRefresh()
        await { shows("一起出去走走") }
        // Tapping the friend's comment opens the box as a reply to it.
        Find.tap(root(home), "一起出去走走")
        send(home, "好啊")
        await { shows("好啊") }
        val comments = feed(friend).rows!!.single().commentList!!
        // Comments are kept in the order they were made.
        assertEquals(listOf("确实不错", "一起出去走走", "好啊"), comments.map { it.content })
        // The reply is stored with type 1, while comments here are sent with type 0.
        assertEquals(1, comments.last().type)
    }

    @Test
    fun publishAPrivateMoment() {
        val home = Find.open(me, tab = 1)
        // With no menu entry given, Find.more opens the publish screen from the moments tab's "+".
        val public = Find.more(home)
        Phone.type(root(public), ViewIds.editContent, "只给自己看")
        // The permission picker returns 私密 once its right title button is tapped.
        Find.pick(public, ViewIds.tvPermission) {
            Find.tap(root(it), "私密")
            Phone.click(root(it), R.id.tvRight)
        }
        Phone.click(root(public), R.id.tvRight)
        // Waits until the screen has closed and the server holds the moment.
        await { public.isFinishing && feed(me).total == 1 }
        assertEquals("只给自己看", feed(me).rows!!.single().textContent)
        // The private moment is in my own feed and absent from the friend's.
        assertEquals(0, feed(friend).total)
    }

    @Test
    fun onlyTheSelectedRowsFriendsAreSentWithThePermission() {
        val other = Find.account(rule.server, "13800000003", "老张")
        // The permission screen is started on its own, and its result is read straight from its
        // shadow.
        val screen = Phone.start(Intent(RuntimeEnvironment.getApplication(), PublicPermissionActivity::class.java)).get()
        Phone.current = screen
        // Selects the row and picks [who] in the contact chooser it opens (which answers with code 3).
        fun choose(row: String, who: Session.Account) {
            Find.tap(root(screen), row)
            Find.row(root(screen), row).findViewById<View>(R.id.tvChooseContactDesc).performClick()
            // The contact chooser is never actually started; its answer is fed back against its
            // request.
            val ask = shadowOf(screen).nextStartedActivityForResult
            shadowOf(screen).receiveResult(ask.intent, 3, Intent()
                .putStringArrayListExtra("friendIdList", arrayListOf(who.user.id))
                .putStringArrayListExtra("friendNameList", arrayListOf(who.user.nickName)))
            Phone.waitUntil { true }
        }
        choose("部分可见", friend)
        // The user changes their mind: hidden from 老张 instead.
        choose("部分不可见", other)
        Phone.click(root(screen), R.id.tvRight)
        val result = shadowOf(screen).resultIntent
        // Only the last choice counts: 部分不可见 gives permission 2 with 老张 in the invisible list, and
        // the visible list from the first choice is gone.
        assertEquals(2, result.getIntExtra("viewPermission", -1))
        assertEquals(arrayListOf(other.user.id), result.getStringArrayListExtra("invisibleFriendIdList"))
        assertNull(result.getStringArrayListExtra("friendIdList"))
    }

    @Test
    fun deletingTheOldestOwnMomentRemovesItsRow() {
        moment(me, "旧的动态")
        moment(me, "新的动态")
        val home = Find.open(me, tab = 1)
        await { shows("旧的动态") }
        // Newest first: the older moment is the list's last row.
        Find.row(root(home), "旧的动态").findViewById<View>(ViewIds.tvDelete).performClick()
        // Deleting asks first and then removes just that row, on the screen and on the server.
        assertTrue(shows("确定删除当前朋友圈"))
        Find.sure()
        await { !shows("旧的动态") }
        assertTrue(shows("新的动态"))
        assertEquals(listOf("新的动态"), feed(me).rows!!.map { it.textContent })
    }

    @Test
    fun emptyMomentIsRefused() {
        val public = Find.more(Find.open(me, tab = 1))
        // Publishing with neither text nor media shows a toast and sends nothing to the server.
        Phone.click(root(public), R.id.tvRight)
        assertEquals("请输入文本或者选择图片/视频发布", ShadowToast.getTextOfLatestToast())
        assertEquals(0, feed(me).total)
    }

    @Test
    fun notificationsOfLikesAndCommentsCanBeReadAndCleared() {
        val id = moment(me, "新家装修好了")
        // A like and a comment from the friend make two notices, shown on the feed as 2条新消息.
        Find.api(friend) { giveLike(id.toString()) }
        Find.api(friend) { sendCommentOrReply(mapOf("content" to "恭喜恭喜", "momentsId" to id, "type" to 0)) }
        val home = Find.open(me, tab = 1)
        await { shows("2条新消息") }
        Phone.click(root(home), ViewIds.tvNews)
        val news = Find.next(home)
        await { shows("恭喜恭喜") }
        // Each notice names 老李, so his name appears exactly twice.
        assertEquals(2, Phone.texts().count { it == "老李" })

        // Clearing asks first, then closes the notices screen and leaves the server's unread count
        // at 0.
        Phone.click(root(news), R.id.tvRight)
        assertTrue(shows("确定清空所有消息吗？"))
        Find.sure()
        await { news.isFinishing }
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast())
        assertEquals(0, Find.api(me) { getUnreadMessageNumber() }.data)
    }

    @Test
    fun goodsOfAMomentAreCollected() {
        Find.api(friend) {
            // With valueType 1 and the order fields, the moment carries goods.
            publishMoments(mapOf("textContent" to "好物推荐", "viewPermission" to 0, "valueType" to 1,
                "orderNumber" to "202", "orderName" to "纯棉毛巾三条装", "orderPrice" to "29.90"))
        }
        val home = Find.open(me, tab = 1)
        await { shows("好物推荐") }
        menu(home, "好物推荐", ViewIds.tvCollect)
        // The collect is checked through the chat library's NetApi, whose list total is polled
        // until it reaches 1.
        val collects = Net.create(NetApi::class.java)
        await { collects.getCollectList(mapOf("pageNum" to 0, "pageSize" to 20)).execute().body()!!.total == 1 }
        // 收藏, as the settings open it.
        Phone.start(Intent(RuntimeEnvironment.getApplication(), FileHomeActivity::class.java).putExtra("isCollect", 1))
            .get().also { Phone.current = it }
        // The collect list shows the goods' name and price joined as "name ¥price".
        await { shows("纯棉毛巾三条装 ¥29.90") }
    }
}
