/*
 * Checks bulk send against the stub server for two chosen friends. A send with an unfunded wallet
 * ends in the 发送失败 toast. After Chat.fundWallet, a second send shows on the screen and lowers the
 * balance. Each friend then signs in and must find the text on the home conversation list.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.content.Intent
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.UserApi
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
class TUIGroupSendChatActivityTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * Converted to Double, so the comparison below is numeric.
     */
    private fun coins(): Double = Net.create(UserApi::class.java).getUserInfo().execute().body()!!.data.gold.toDouble()

    @Test
    fun bulkSendChargesACoinPerFriendReachesEachAndFailsWithoutCoins() {
        val (_, peer) = Chat.twoUsers(rule.server)
        val third = Session.register(rule.server, "13800000003")
        // As the contacts tab opens the bulk send for the chosen friends.
        val chat = Phone.start(
            Intent(RuntimeEnvironment.getApplication(), TUIGroupSendChatActivity::class.java)
                .putExtra("chatType", 144).putExtra("chatId", "groupSend").putExtra("chatName", "群发")
                .putExtra("friendIdList", arrayOf(peer.user.id, third.user.id))
        ).get().also { Phone.current = it }

        Phone.type(chat.window.decorView, R.id.chat_message_input, "新年快乐")
        Phone.click(chat.window.decorView, R.id.send_btn)
        // No coins yet, so the first send is refused.
        Phone.waitUntil { ShadowToast.getTextOfLatestToast() == "发送失败" }

        Chat.fundWallet(rule.server)
        Phone.type(chat.window.decorView, R.id.chat_message_input, "万事如意")
        Phone.click(chat.window.decorView, R.id.send_btn)
        // Waits for both the shown text and the charge: 60 coins less one per friend, 60 - 2 = 58.
        Phone.waitUntil { Phone.texts(chat).contains("万事如意") && coins() == 58.0 }
        // Chat.row waits until a row shows the text, so each friend's conversation list must carry
        // the bulk message.
        for (friend in listOf(peer, third)) {
            Session.signIn(friend)
            Chat.row(Chat.home(), "万事如意")
        }
    }
}
