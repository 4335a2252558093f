/*
 * Covers the contacts features as one signed-in user would use them, on Robolectric against the
 * ServerRule test server. Friendships are usually set up beforehand by befriend, which sends a
 * request and accepts it as the peer by swapping the stored user token. friends() and blacklist()
 * then read back what the contact screens would load. Screens are started from intents or reached
 * by taps, and child screens are launched with open. Their results are passed back by hand with
 * returnResult, since Robolectric does not deliver them. The @Before step clears the contact
 * service singleton so each test builds a new one.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.SPUtils
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.IMNetApi
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import com.tencent.qcloud.tuikit.tuichat.Chat
import com.tencent.qcloud.tuikit.tuicontact.TUIContactService
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.Phone.open
import com.welvozo.IMMall.Phone.returnResult
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Contacts tab jobs: finding and adding friends, profile, deleting, blacklist, batch delete, tags. */
@RunWith(RobolectricTestRunner::class)
class ContactTest {
    @get:Rule
    val rule = ServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** A fresh process has no contact service yet: the rule's IM reset dropped the old one's listener. */
    @Before
    fun freshContactService() {
        // Sets the private static field "instance" to null by reflection, so the next use of the
        // service creates a new one. This depends on the field keeping that name.
        TUIContactService::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
    /**
     * Null when no toast has been shown yet.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun root(a: Activity): View = a.window.decorView

    /** The home screen on its contacts tab. */
    private fun contactsTab(): Activity =
        Chat.home().also { Phone.click(root(it), ViewIds.contact_btn_group) }

    /** [me] (signed in) and [peer] become friends through the app's own API: a request, accepted. */
    private fun befriend(me: Session.Account, peer: Session.Account) {
        // The friend request is sent with the current token, which is still me's.
        Net.create(UserApi::class.java).addFriend(mapOf("toUserId" to peer.user.id, "userId" to me.user.id,
            "addSource" to "AddSource_Type_phone")).execute()
        // agreeAddFriend must run as the peer, so the stored token is switched to the peer's for
        // that one call. It is restored right after, so later app API calls run as me again.
        SPUtils.getInstance().put("userToken", peer.token, true)
        Net.create(IMNetApi::class.java).agreeAddFriend(mapOf("toUserId" to me.user.id, "userId" to peer.user.id)).execute()
        SPUtils.getInstance().put("userToken", me.token, true)
        // Waits until the list is not empty. When me already has a friend this passes at once, so
        // callers that add a second friend wait for that name themselves.
        Phone.waitUntil { friends().isNotEmpty() }
    }

    /** Display names in the signed-in user's friend list, as the contact screens load it. */
    private fun friends(): List<String> {
        var names: List<String>? = null
        // The load is asynchronous, and names stays null until onSuccess runs. The wait below
        // therefore ends only on a successful load, and an empty list is a real answer rather than
        // "not loaded".
        ContactProvider().loadFriendListDataAsync(object : IUIKitCallback<List<ContactItemBean>>() {
            override fun onSuccess(data: List<ContactItemBean>?) {
                names = data.orEmpty().map { it.showName }
            }
        })
        Phone.waitUntil { names != null }
        return names!!
    }

    @Test
    fun addFriendByPhoneThenPeerAcceptsOnNewFriends() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val start = Chat.home()
        Chat.homeMenu(start, R.id.tvAddFriend)
        // open returns the intent the screen started and the activity launched from it. Only the
        // activity is needed here.
        val (_, add) = open(start)
        // The add-friend screen has loaded once it shows the signed-in user's own account id.
        Phone.waitUntil { Chat.find(add, "我的ID：${me.user.accountId}") != null }
        Phone.type(root(add), R.id.editSearch, peer.mobile)
        Phone.click(root(add), R.id.tvSearch)
        Chat.tap(add, "小王")
        val (cardIntent, card) = open(add)
        // Because the user was found by phone number, the card is started with the phone source,
        // and the request sent from the card carries it.
        assertEquals("AddSource_Type_phone", cardIntent.getStringExtra("friendSource"))
        Chat.tap(card, "添加到通讯录")
        Chat.await { toast()?.startsWith("好友申请成功") == true }

        // The peer sees the request counted on the contacts tab, opens it and accepts.
        Session.signIn(peer)
        val home = contactsTab()
        // The badge reads "1" for the one pending request.
        Chat.await { Chat.find(home, "1") != null }
        Chat.tap(home, "新的朋友")
        val (_, newFriends) = open(home)
        Chat.tap(newFriends, "接受")
        Chat.await { Chat.find(newFriends, "已添加") != null }
        // Points the Phone helpers back at the contacts tab, which should now list the new friend
        // under me's nickname.
        Phone.current = home
        Chat.await { Chat.find(home, me.user.nickName) != null }

        // Back as me, the accepted request shows up in me's own list too.
        Session.signIn(me)
        val myHome = contactsTab()
        Chat.await { Chat.find(myHome, "小王") != null }
    }

    @Test
    fun acceptedRequestTurnsGrey() {
        val (me, peer) = Chat.twoUsers(rule.server)
        Net.create(UserApi::class.java).addFriend(mapOf("toUserId" to peer.user.id, "userId" to me.user.id,
            "addSource" to "AddSource_Type_phone")).execute()
        Session.signIn(peer)
        val home = contactsTab()
        Chat.tap(home, "新的朋友")
        val (_, newFriends) = open(home)
        Chat.tap(newFriends, "接受")
        Chat.await { Chat.find(newFriends, "已添加") != null }
        // The row that showed the white-on-blue 接受 is rebound: plain grey text, no background.
        val status = Chat.find(newFriends, "已添加") as TextView
        // 0xFF999999 is opaque grey written as an ARGB Long literal. It is too large for a signed
        // Int literal, so toInt() turns it into the value currentTextColor returns.
        assertEquals(0xFF999999.toInt(), status.currentTextColor)
        assertEquals(null, status.background)
    }

    @Test
    fun searchingAnUnknownNumberShowsNobody() {
        Session.registerAndSignIn(rule.server, "13800000001")
        // Opened directly by intent. The helpers are pointed at it because it was not reached by a
        // tap.
        val add = Phone.start(Intent(app, AddFriendActivity::class.java)).get()
        Phone.current = add
        Phone.type(root(add), R.id.editSearch, "13999999999")
        Phone.click(root(add), R.id.tvSearch)
        Chat.await { Chat.find(add, "没有找到该用户") != null }
    }

    @Test
    fun deleteFriendFromProfileMore() {
        val (me, peer) = Chat.twoUsers(rule.server)
        befriend(me, peer)
        val home = contactsTab()
        Chat.tap(home, "小王")
        val (_, card) = open(home)
        Chat.await { Chat.find(card, "发消息") != null }
        // The card's right icon opens its "more" screen.
        Phone.click(root(card), R.id.ivRightIcon)
        val (moreIntent, more) = open(card)
        Chat.tap(more, "删除好友")
        Chat.tap(more, "确定")
        // The more screen's result, handed back to the card, makes the card finish. The friend
        // list is then checked to be empty.
        returnResult(card, moreIntent, more)
        assertTrue(card.isFinishing)
        assertEquals(emptyList<String>(), friends())
    }

    @Test
    fun blacklistAddThenRemove() {
        val (me, peer) = Chat.twoUsers(rule.server)
        befriend(me, peer)
        val home = contactsTab()
        Chat.tap(home, "黑名单")
        val (blackIntent, black) = open(home)
        // The add button starts a contact picker. The chosen friend is returned to the blacklist
        // screen as a result.
        Phone.click(root(black), R.id.tvAdd)
        val (chooseIntent, choose) = open(black)
        Chat.tap(choose, "小王")
        Phone.click(root(choose), R.id.tvRight)
        returnResult(black, chooseIntent, choose)
        Chat.await { Chat.find(black, "小王") != null }

        // Delete mode, selecting 小王, the right button and then confirm remove the entry from the
        // blacklist.
        Phone.click(root(black), R.id.tvDelete)
        Chat.tap(black, "小王")
        Phone.click(root(black), R.id.tvRight)
        Chat.tap(black, "确定")
        Chat.await { Chat.find(black, "小王") == null }
        // Being blacklisted and removed again does not end the friendship: 小王 is still a friend.
        assertEquals(listOf("小王"), friends())
    }

    @Test
    fun remarkSetOnTheCardShowsOnIt() {
        val (me, peer) = Chat.twoUsers(rule.server)
        befriend(me, peer)
        val card = Phone.start(Intent(app, FriendCardActivity::class.java).putExtra("chatId", peer.user.id)).get()
        Phone.current = card
        Chat.await { Chat.find(card, "发消息") != null }
        // Opens the remark settings. Saving finishes that screen, and the remark replaces the
        // friend's name both on the card and in the friend list.
        Phone.click(root(card), R.id.vRemarkContair)
        val (_, setting) = open(card)
        Phone.type(root(setting), R.id.editRemark, "老王")
        Phone.type(root(setting), R.id.editPhone, "13911112222")
        Phone.click(root(setting), R.id.tvRight)
        Phone.waitUntil { setting.isFinishing }
        Phone.current = card
        Chat.await { Chat.find(card, "老王") != null }
        assertEquals(listOf("老王"), friends())
    }

    @Test
    fun cardShowsTheFriendsLevelAndTakesAVoiceCall() {
        val (me, peer) = Chat.twoUsers(rule.server)
        befriend(me, peer)
        val card = Phone.start(Intent(app, FriendCardActivity::class.java).putExtra("chatId", peer.user.id)).get()
        Phone.current = card
        // No experience yet: below the first level's 100, as the peer's own Me tab shows.
        Chat.await { card.findViewById<TextView>(R.id.tvLevel).text.toString() == "lv.1" }
        Chat.await { Chat.find(card, "音视频通话") != null }
        Phone.click(root(card), R.id.imageBtnMediaCall)
        Chat.tap(card, "语音通话")
        // The call is checked through the calling service's log line, which names the call type
        // and the called ids, not through any call screen.
        assertTrue(ShadowLog.getLogsForTag("TUICallingService").any { it.msg == "call audio [${peer.user.id}]" })
    }

    @Test
    fun batchDeleteAllContacts() {
        val (me, peer) = Chat.twoUsers(rule.server)
        befriend(me, peer)
        // A second friend is added. The wait below checks for both names, since befriend's own
        // wait returns at once here.
        befriend(me, Session.register(rule.server, "13800000003", "小李"))
        val home = contactsTab()
        Chat.await { Chat.find(home, "小王") != null && Chat.find(home, "小李") != null }
        Chat.homeMenu(home, R.id.tvBatchDelete)
        val (_, batch) = open(home)
        Chat.await { Chat.find(batch, "小王") != null && Chat.find(batch, "小李") != null }
        // After tvRight2 and then tvRight, confirming with the sure_delete text removes every
        // friend, as the empty list afterwards shows.
        Phone.click(root(batch), R.id.tvRight2)
        Phone.click(root(batch), R.id.tvRight)
        Chat.tap(batch, app.getString(R.string.sure_delete))
        Chat.await { toast() == "删除成功" }
        assertTrue(batch.isFinishing)
        assertEquals(emptyList<String>(), friends())
    }

    @Test
    fun newTagWithAFriendIsListed() {
        val (me, peer) = Chat.twoUsers(rule.server)
        befriend(me, peer)
        val home = contactsTab()
        Chat.tap(home, "标签")
        val (_, tags) = open(home)
        Phone.click(root(tags), R.id.newCreate)
        val (modifyIntent, modify) = open(tags)
        Phone.type(root(modify), R.id.editName, "同事")
        val grid = modify.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvList)
        // The member grid binds its cells asynchronously. Cell 0 only exists after the wait, and
        // clicking it starts the friend picker.
        Phone.waitUntil { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val (chooseIntent, choose) = open(modify)
        Chat.tap(choose, "小王")
        Phone.click(root(choose), R.id.tvRight)
        returnResult(modify, chooseIntent, choose)
        Chat.await { Chat.find(modify, "小王") != null }
        // Saves the tag. After the success toast the modify screen's result is handed back to the
        // tag list, which should then show 同事.
        Phone.click(root(modify), R.id.tvRight)
        Chat.await { toast() == "创建成功" }
        returnResult(tags, modifyIntent, modify)
        Chat.await { Chat.find(tags, "同事") != null }
    }

    @Test
    fun tagsRemovedInEditTagAreGoneOnReturn() {
        val (me, peer) = Chat.twoUsers(rule.server)
        befriend(me, peer)
        var made = false
        // The tag is created straight through the IM SDK rather than the app's screens. onError
        // throws, so a failure ends the test with the SDK's message.
        V2TIMManager.getFriendshipManager().createFriendGroup("同事", listOf(peer.user.id),
            object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
                override fun onSuccess(r: List<V2TIMFriendOperationResult>?) { made = true }
                override fun onError(code: Int, desc: String?) = error(desc.toString())
            })
        Phone.waitUntil { made }
        // The controller is kept so the test can drive this screen's lifecycle by hand below.
        val controller = Phone.start(Intent(app, SettingTagAndSignActivity::class.java).putExtra("bobData", peer.user.id))
        val setting = controller.get().also { Phone.current = it }
        val tag = setting.findViewById<TextView>(R.id.tvTag)
        Chat.await { tag.text.toString() == "同事" }
        // EditTagActivity covers the screen; back from it resumes the screen.
        Phone.click(root(setting), R.id.tvTag)
        // Moves the settings screen to stopped, as it would be while the edit screen covers it.
        controller.pause().stop()
        val (_, edit) = open(setting)
        Chat.await { Chat.find(edit, "同事")?.isSelected == true }
        // Tapping the selected tag unselects it. finish without any result is the equivalent of
        // pressing back.
        Chat.tap(edit, "同事")
        edit.finish()
        // Restarting and resuming is what makes the screen read the tags again. The tag text is
        // expected to become empty.
        controller.restart().resume()
        Phone.current = setting
        Chat.await { tag.text.isEmpty() }
    }

    /** The checks the contact screens make before they send anything. */
    @Test
    fun emptyFormsAreRefused() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val group = Phone.start(Intent(app, NewCreateGroupActivity::class.java)).get()
        Phone.click(root(group), R.id.tvRight)
        assertEquals("请选择群成员", toast())

        val tag = Phone.start(Intent(app, ModifyGroupTagActivity::class.java)).get()
        Phone.click(root(tag), R.id.tvRight)
        assertEquals("请输入标签名字", toast())

        // "x" only fills the chatId extra the screen needs. Nothing is sent because no picture is
        // chosen.
        val complaint = Phone.start(Intent(app, ComplaintActivity::class.java).putExtra("chatId", "x")).get()
        Phone.type(root(complaint), R.id.editContent, "骚扰")
        Phone.click(root(complaint), R.id.tvRight)
        assertEquals("请选择图片", toast())
        // "骚扰" is 2 characters, and the counter shows them against the 200 limit.
        assertEquals("2/200", complaint.findViewById<TextView>(R.id.tvInputNum).text.toString())
        // The server recorded no complaint, so the refused form sent nothing.
        assertTrue(rule.server.complaints().isEmpty())
    }

    @Test
    fun blacklistSwitchOnTheProfile() {
        val (me, peer) = Chat.twoUsers(rule.server)
        befriend(me, peer)
        val card = Phone.start(Intent(app, FriendCardActivity::class.java).putExtra("chatId", peer.user.id)).get()
        Phone.current = card
        Chat.await { Chat.find(card, "发消息") != null }
        Phone.click(root(card), R.id.ivRightIcon)
        val (_, more) = open(card)
        // The blacklist row's switch sits inside the tagBlack item and is found there.
        val switch = more.findViewById<View>(R.id.tagBlack).findViewById<android.widget.Switch>(R.id.btnSwitch)
        // The switch is marked pressed before the click, as a finger touch would leave it.
        switch.isPressed = true
        switch.performClick()
        Chat.tap(more, "确定")
        // Turning the switch on needs the confirm dialog. Turning it off again below is checked
        // without a dialog tap.
        Chat.await { blacklist() == listOf(peer.user.id) }
        switch.performClick()
        Chat.await { blacklist().isEmpty() }
    }

    /** [peer]'s card → 更多, with [me] and [peer] friends. */
    private fun profileMore(me: Session.Account, peer: Session.Account): Pair<Activity, Activity> {
        befriend(me, peer)
        val card = Phone.start(Intent(app, FriendCardActivity::class.java).putExtra("chatId", peer.user.id)).get()
        Phone.current = card
        Chat.await { Chat.find(card, "发消息") != null }
        Phone.click(root(card), R.id.ivRightIcon)
        // Returns the card together with the "more" screen it opened.
        return card to open(card).second
    }

    @Test
    fun clearChatHistoryFromProfileMore() {
        val (me, peer) = Chat.twoUsers(rule.server)
        // A message from the peer that exists before the history is cleared.
        Chat.deliver(peer.user.id, "明天见", to = me.user.id)
        val (card, more) = profileMore(me, peer)
        Chat.tap(more, "清空聊天记录")
        Chat.tap(more, "确定")
        // Delivered after the clear, so the chat opened from the card should show only this one.
        Chat.deliver(peer.user.id, "到了吗", to = me.user.id)
        Chat.tap(card, "发消息")
        val chat = Chat.next(card)
        Chat.await { Chat.find(chat, "到了吗") != null }
        assertEquals(null, Chat.find(chat, "明天见"))
    }

    @Test
    fun searchChatRecordFromProfileMore() {
        val (me, peer) = Chat.twoUsers(rule.server)
        val (_, more) = profileMore(me, peer)
        Chat.tap(more, "查找聊天记录")
        val (intent, search) = open(more)
        assertTrue(search is com.tencent.qcloud.tuikit.tuiconversation.minimalistui.page.SearchChatRecordActivity)
        assertEquals(peer.user.id, intent.getStringExtra("chatId"))
        // The default passed is true, so reading false proves the extra was set to false.
        assertEquals(false, intent.getBooleanExtra("isGroupChat", true))
    }

    private fun blacklist(): List<String> {
        var ids: List<String>? = null
        // Same pattern as friends(), but it collects user ids, not display names.
        ContactProvider().loadBlackListData(object : IUIKitCallback<List<ContactItemBean>>() {
            override fun onSuccess(data: List<ContactItemBean>?) {
                ids = data.orEmpty().map { it.id }
            }
        })
        Phone.waitUntil { ids != null }
        return ids!!
    }
}
