/*
 * Drives the red packet screen end to end on Robolectric against the test server that ServerRule
 * provides. Each test signs users in, opens a chat, and reaches the red packet screen through the
 * chat's "more" panel with packetScreen. payWith then fills in an amount and the pay password. The
 * tests assert on toasts, on visible texts and on gold balances read back from UserApi. The wallet
 * and sign-in state live on the server and in Session, so coins() always reports whichever account
 * is signed in at that moment.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.redpacket.page

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.IMNetApi
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import com.tencent.qcloud.tuikit.tuichat.Chat
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIGroupChatActivity
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupMemberInfo
import com.tencent.qcloud.tuikit.tuigroup.model.GroupInfoProvider
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SendRedpacketActivityTest {
    @get:Rule
    val rule = ServerRule()

    /** The red packet screen as the chat's "more" panel opens it. */
    private fun packetScreen(chat: Activity): Activity {
        Phone.click(chat.window.decorView, R.id.more_btn)
        Chat.tap(chat, "红包")
        // The chat starts the red packet screen for a result, and Robolectric only records that
        // request. The test takes the recorded intent and launches the activity itself.
        val started = shadowOf(chat).nextStartedActivityForResult
        // Making the new screen Phone.current lets later Phone helpers that take no activity act
        // on it.
        return Phone.start(started.intent).get().also { Phone.current = it }
    }

    /**
     * Types the amount and presses send, which brings up the password prompt as the topmost window
     * over the screen. The password is then typed into that window, not into the screen's own
     * views.
     */
    private fun payWith(screen: Activity, amount: String, password: String) {
        Phone.type(screen.window.decorView, R.id.editMoney, amount)
        Phone.click(screen.window.decorView, R.id.tvSend)
        Phone.type(Phone.top(screen)!!, R.id.editPwd, password)
    }

    /**
     * Reads the gold balance of the account whose token is active at call time, as a Double so the
     * tests can compare it with a tolerance.
     */
    private fun coins(): Double = Net.create(UserApi::class.java).getUserInfo().execute().body()!!.data.gold.toDouble()

    @Test
    fun packetIsSentWithThePayPasswordAndOpenedByThePeer() {
        val (me, peer) = Chat.twoUsers(rule.server)
        Chat.fundWallet(rule.server)
        val chat = Chat.c2c(peer)
        val screen = packetScreen(chat)
        Phone.type(screen.window.decorView, R.id.editRemark, "生日快乐")
        payWith(screen, "5", "123456")
        Phone.waitUntil { screen.isFinishing }
        // The refusal test shows that fundWallet leaves 60 coins, so sending 5 leaves 60 − 5 = 55.
        assertEquals(55.0, coins(), 0.001)
        Phone.waitUntil { Phone.texts(chat).contains("生日快乐") }

        // Switching to the peer makes later helpers and coins() work as the peer.
        Session.signIn(peer)
        val peerChat = Chat.c2c(me)
        Chat.tap(peerChat, "生日快乐")
        val detail = Chat.next(peerChat)
        // "已领取1/1" means one of one packets has been taken. The peer's balance is then checked to
        // be the 5 it received.
        Phone.waitUntil { detail.findViewById<TextView>(R.id.tv_receive).text.toString() == "已领取1/1" }
        assertEquals(5.0, coins(), 0.001)
    }

    @Test
    fun emptyAmountWrongPasswordAndTooFewCoinsAreRefused() {
        val (_, peer) = Chat.twoUsers(rule.server)
        Chat.fundWallet(rule.server)
        val screen = packetScreen(Chat.c2c(peer))
        // Send with an empty amount is refused before any password prompt appears.
        Phone.click(screen.window.decorView, R.id.tvSend)
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast())

        payWith(screen, "5", "654321")
        Phone.waitUntil { ShadowToast.getTextOfLatestToast() == "支付密码错误" }
        // Closes any dialog still open after the wrong password, so the next payWith works with a
        // fresh prompt.
        Phone.dialog()?.dismiss()

        // 100 is more than the 60 funded, so the payment is refused with an offer to top up.
        payWith(screen, "100", "123456")
        Phone.waitUntil { Phone.texts().any { it.contains("合亿币不足") } }
        assertTrue(Phone.texts().contains("去充值"))
        // None of the refused attempts charged anything: the balance is still the funded 60.
        assertEquals(60.0, coins(), 0.001)
    }

    @Test
    fun exclusivePacketShowsThePickedMemberAndLeavesTheAdmins() {
        val (_, peer) = Chat.twoUsers(rule.server)
        val third = Session.register(rule.server, "13800000003", "小李")
        val api = Net.create(IMNetApi::class.java)
        // Creates the group through the app's own API with the peer and the third user as members,
        // and keeps the new group's id.
        val groupId = api.createImGroup(mapOf("memberList" to listOf(peer.user.id, third.user.id), "name" to "周末爬山",
            "type" to "Public")).execute().body()!!.data!!.groupId
        // This call takes the third user's id, and the test later expects that user to be the
        // group's only manager.
        api.syncImDeleteGroupconservator(mapOf("conservator" to third.user.id, "groupId" to groupId)).execute()
        // Opens the group chat directly, with the extras it reads for type, id and title.
        val chat = Phone.start(Intent(RuntimeEnvironment.getApplication(), TUIGroupChatActivity::class.java)
            .putExtra("chatType", 2).putExtra("chatId", groupId).putExtra("chatName", "周末爬山")).get()
        val screen = packetScreen(chat)
        Phone.click(screen.window.decorView, R.id.tvType)
        Chat.tap(screen, "专属红包")
        // In exclusive mode, tapping the count area starts a member picker for a result. Its
        // intent is taken from the recorded request just as the red packet screen's was.
        Phone.click(screen.window.decorView, R.id.vNumBg)
        val asked = shadowOf(screen).nextStartedActivityForResult
        val choose = Phone.start(asked.intent).get().also { Phone.current = it }
        Chat.tap(choose, "小王")
        Phone.waitUntil { choose.isFinishing }
        // Robolectric does not deliver results between manually started activities, so the
        // picker's result code and intent are handed back to the red packet screen here.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        assertEquals("小王", screen.findViewById<TextView>(R.id.tvNumUnit).text.toString())
        var admins: List<String>? = null
        // The manager list loads asynchronously. admins stays null until onSuccess, so the wait
        // below ends only on a successful load, and an empty list still counts as loaded.
        GroupInfoProvider().loadGroupManagers(groupId, object : IUIKitCallback<List<GroupMemberInfo>>() {
            override fun onSuccess(data: List<GroupMemberInfo>?) { admins = data.orEmpty().map { it.account } }
        })
        Phone.waitUntil { admins != null }
        // Picking an exclusive recipient leaves the group's managers unchanged: still only the
        // third user.
        assertEquals(listOf(third.user.id), admins)
    }
}
