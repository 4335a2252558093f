/*
 * Checks the conversation list and chat search against the ServerRule test server. Messages are
 * delivered from the peer with Chat.deliver or typed and sent in the chat screen. Rows are then
 * looked up by their latest text to check titles, unread badges and draft marks. Switching users
 * with Session.signIn shows the same conversation from the other side. The last two tests run
 * keyword search over chat records and check that a single page of results does not load more.
 */
package com.tencent.qcloud.tuikit.tuiconversation.classicui.page

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tencent.qcloud.tuikit.tuichat.Chat
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuiconversation.minimalistui.page.SearchChatRecordResultActivity
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.find.Find
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConversationFragmentTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun sentMessageShowsAsBubbleAndUnreadInThePeersList() {
        val (me, peer) = Chat.twoUsers(rule.server)
        Chat.deliver(peer.user.id, "你好", to = me.user.id)
        val home = Chat.home()
        // The conversation row shows the last message, so tapping that text opens the chat.
        Chat.tap(home, "你好")
        val chat = Chat.next(home)
        Phone.type(chat.window.decorView, R.id.chat_message_input, "晚上一起吃饭")
        Phone.click(chat.window.decorView, R.id.send_btn)
        Phone.waitUntil { Phone.texts(chat).contains("晚上一起吃饭") }

        // Signed in as the peer, the one message just sent is unread, so the badge reads "1".
        Session.signIn(peer)
        val peerHome = Chat.home()
        val row = Chat.row(peerHome, "晚上一起吃饭")
        assertEquals("1", row.findViewById<TextView>(R.id.conversation_unread).text.toString())
    }

    @Test
    fun rowShowsThePeersNicknameAndItsChange() {
        val (me, peer) = Chat.twoUsers(rule.server)
        Chat.deliver(peer.user.id, "我是小王", to = me.user.id)
        val home = Chat.home()
        assertEquals("小王", Chat.row(home, "我是小王").findViewById<TextView>(R.id.conversation_title).text.toString())
        // Changes the peer's nickname through the app's user API, acting as the peer.
        Find.api(peer) { updateAppUserInfo(mapOf("nickName" to "王老板")) }
        Chat.deliver(peer.user.id, "改名了", to = me.user.id)
        // The new message makes the row refresh, and its title becomes the new nickname.
        Chat.await { Chat.row(home, "改名了").findViewById<TextView>(R.id.conversation_title).text.toString() == "王老板" }
    }

    @Test
    fun openingAChatClearsItsUnreadCount() {
        val (me, peer) = Chat.twoUsers(rule.server)
        Chat.deliver(peer.user.id, "在吗", to = me.user.id)
        Chat.deliver(peer.user.id, "回我一下", to = me.user.id)
        val home = Chat.home()
        val row = Chat.row(home, "回我一下")
        // Two delivered messages, none read yet, so the badge reads "2".
        assertEquals("2", row.findViewById<TextView>(R.id.conversation_unread).text.toString())
        row.performClick()
        val chat = Chat.next(home)
        Phone.waitUntil { Phone.texts(chat).containsAll(listOf("在吗", "回我一下")) }
        // Opening the chat clears the count, which shows as the badge being hidden rather than
        // reading "0".
        Phone.waitUntil { !row.findViewById<TextView>(R.id.conversation_unread).isShown }
    }

    @Test
    fun unsentTextIsKeptAsDraft() {
        val (me, peer) = Chat.twoUsers(rule.server)
        Chat.deliver(peer.user.id, "明天见", to = me.user.id)
        val home = Chat.home()
        Chat.tap(home, "明天见")
        // The chat is started through a controller, so the test can end its lifecycle without
        // sending.
        val controller = Phone.start(org.robolectric.Shadows.shadowOf(home).nextStartedActivity)
        val chat = controller.get()
        Phone.type(chat.window.decorView, R.id.chat_message_input, "还没想好")
        // Destroying the chat with text still in the input saves the text as a draft. The row then
        // shows the draft text with the [草稿] mark.
        controller.pause().stop().destroy()

        val row = Chat.row(home, "还没想好")
        assertEquals("[草稿]", row.findViewById<TextView>(R.id.conversation_at_msg).text.toString())
        row.performClick()
        val again = Chat.next(home)
        // Reopening the chat puts the draft back into the input.
        Phone.waitUntil { again.findViewById<EditText>(R.id.chat_message_input).text.toString() == "还没想好" }
    }

    @Test
    fun chatRecordsAreSearchedByKeyword() {
        val (me, peer) = Chat.twoUsers(rule.server)
        Chat.deliver(peer.user.id, "快递放门卫了", to = me.user.id)
        Chat.deliver(peer.user.id, "晚上见", to = me.user.id)
        val home = Chat.home()
        Chat.tap(home, "晚上见")
        val chat = Chat.next(home)
        Chat.tap(chat, "搜索")
        val search = Chat.next(chat)
        val edit = search.findViewById<EditText>(R.id.editSearch)
        edit.setText("快递")
        // Searching is triggered by the keyboard's search action, not by a button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val result = Chat.next(search)
        Chat.await { Phone.texts(result).any { it.contains("快递放门卫了") } }
        // Only the message containing the keyword is listed.
        assertFalse(Phone.texts(result).any { it.contains("晚上见") })
    }

    @Test
    fun chatRecordSearchOfOnePageDoesNotLoadMore() {
        val (me, peer) = Chat.twoUsers(rule.server)
        Chat.deliver(peer.user.id, "快递放门卫了", to = me.user.id)
        Chat.deliver(peer.user.id, "快递到了吗", to = me.user.id)
        val result = Phone.start(Intent(RuntimeEnvironment.getApplication(), SearchChatRecordResultActivity::class.java)
            .putExtra("chatId", peer.user.id).putExtra("bobData", "快递")).get()
        Phone.current = result
        val refresh = result.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val list = result.findViewById<RecyclerView>(R.id.rvList)
        // Waits until both matches are bound and the refresh layout is idle, so the drag below
        // starts from a settled state.
        Chat.await { list.adapter!!.itemCount == 2 && refresh.state == RefreshState.None }
        // Both matches are shown: pulling up at the end of the list loads nothing more.
        val x = refresh.width / 2f
        val y = refresh.height * 0.9f
        val t = SystemClock.uptimeMillis()
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (step in 1..10) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_MOVE, x, y - step * 40f, 0))
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400f, 0))
        Chat.settle()
        // The state is still None, so the pull started no load of more results.
        assertEquals(RefreshState.None, refresh.state)
    }
}
