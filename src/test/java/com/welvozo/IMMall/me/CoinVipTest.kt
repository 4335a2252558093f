/*
 * Tests buying coins, giving coins to a friend and buying VIP, all checked against the balance on
 * the server. PayTask.answerPaidForTests decides whether the payment provider reports success, and
 * the @After method sets it back to unpaid for the next test. Setup goes in a fixed order: sign
 * in, buy coins, set the pay password, then open the screens. Pay passwords are typed into
 * Phone.dialog(). From the balances below, one buyCoins purchase gives 60 coins: 60 − 20 gift = 40
 * and 60 − 30 VIP = 30.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.me.MeKit.click
import com.welvozo.IMMall.me.MeKit.clickRow
import com.welvozo.IMMall.me.MeKit.follow
import com.welvozo.IMMall.me.MeKit.openMeTab
import com.welvozo.IMMall.me.MeKit.root
import com.welvozo.IMMall.me.MeKit.serverUser
import com.welvozo.IMMall.me.MeKit.waitText
import com.welvozo.IMMall.me.MeKit.waitToast
import com.welvozo.lanma.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoinVipTest {
    @get:Rule
    val rule = ServerRule()

    @After
    fun unpaid() = PayTask.answerPaidForTests(false)

    private fun coinsPage(): ApplicationCionActivity {
        val home = openMeTab()
        // Row 1 of the Me menu opens the coins page; row 0 opens VIP.
        clickRow(MeKit.meView(home), R.id.rvMenuList, 1)
        return follow(home, ApplicationCionActivity::class.java)
    }

    private fun typePayPassword(pwd: String) {
        // Waits for the password dialog, then sets the field's text directly rather than typing.
        Phone.waitUntil { Phone.dialog()?.findViewById<View>(R.id.editPwd) != null }
        Phone.dialog()!!.findViewById<TextView>(R.id.editPwd).text = pwd
        Phone.waitUntil { true }
    }

    @Test
    fun rechargeIsUnpaidUntilTheProviderPaysThenLogged() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val coins = coinsPage()
        click(coins, ViewIds.tagRecharge)
        val recharge = follow(coins, ApplicationCoinRechargeActivity::class.java)
        // Package row 1, which later credits 300.
        clickRow(root(recharge), ViewIds.rvList, 1)
        fun pay() {
            click(recharge, ViewIds.tvSure)
            Phone.waitUntil { Phone.dialog()?.findViewById<View>(R.id.rvPayList) != null }
            // Picks the first payment method in the dialog.
            clickRow(Phone.dialog()!!.window!!.decorView, R.id.rvPayList, 0)
        }
        // The cashier stand-in answers "cancelled": nothing is credited.
        pay()
        // Gives the cancelled payment half a second before checking that no gold was added.
        Thread.sleep(500)
        Phone.waitUntil { true }
        assertEquals("0", serverUser().gold)

        // Paid: the provider tells the server (payCoinOrder) and the app, which asks for the state.
        PayTask.answerPaidForTests(true)
        // On orderPaySuccess, marks the order paid on the server by the orderNo in the event
        // params; p!! throws if no params come with it.
        TUICore.registerEvent("orderPay", "orderPaySuccess", ITUINotification { _, _, p ->
            rule.server.payCoinOrder(p!!["orderNo"].toString())
        })
        pay()
        waitToast("支付成功")
        assertEquals("300", serverUser().gold)

        click(coins, ViewIds.tagDetails)
        follow(coins, ApplicationCoinDetailsActivity::class.java)
        waitText("+300")
        assertTrue(Phone.texts().contains("充值"))
    }

    @Test
    fun giftNeedsAFriendAndTheRightPayPassword() {
        val friend = Session.register(rule.server, "13800000002")
        Session.registerAndSignIn(rule.server, "13800000001")
        MeKit.buyCoins(rule.server, 1)
        MeKit.setPayPassword("123456")
        val coins = coinsPage()
        click(coins, ViewIds.tagGive)
        val give = follow(coins, ApplicationCoinRechargeActivity::class.java)
        // The hint with the minimum gift appears once the page has loaded its settings.
        Phone.waitUntil { give.findViewById<TextView>(ViewIds.editNum).hint?.toString() == "最低赠送1个合亿币" }
        MeKit.type(give, ViewIds.editNum, "20")
        click(give, ViewIds.tvSure)
        waitToast("请选择要赠送得好友")

        // The contact chooser hands back one friend.
        click(give, ViewIds.tvChooseContact)
        val ask = shadowOf(give).nextStartedActivityForResult
        // Returns one friend with result code 3 in the lists the page reads; the head list holds
        // one empty string.
        shadowOf(give).receiveResult(ask.intent, 3, Intent()
            .putStringArrayListExtra("friendIdList", arrayListOf(friend.user.id))
            .putStringArrayListExtra("friendNameList", arrayListOf(friend.user.nickName))
            .putStringArrayListExtra("friendHeadList", arrayListOf("")))
        click(give, ViewIds.tvSure)
        // A wrong password first, and the dialog is awaited again for the right one.
        typePayPassword("654321")
        waitToast("支付密码错误")
        typePayPassword("123456")
        waitToast("赠送成功")
        assertEquals("40", serverUser().gold)
        // Signs in as the friend to read the friend's balance.
        Session.signIn(friend)
        assertEquals("20", serverUser().gold)
    }

    /** A user with coins and pay password 123456 opens the VIP screen and picks its first meal. */
    private fun vipMealChosen(): VipFounctionActivity {
        Session.registerAndSignIn(rule.server, "13800000001")
        MeKit.buyCoins(rule.server, 1)
        MeKit.setPayPassword("123456")
        val home = openMeTab()
        clickRow(MeKit.meView(home), R.id.rvMenuList, 0)
        val vip = follow(home, VipFounctionActivity::class.java)
        // Waits until the plans have loaded before choosing row 0.
        waitText("30天")
        clickRow(root(vip), ViewIds.rvList, 0)
        return vip
    }

    @Test
    fun vipBoughtWithPayPasswordShowsBadgeAndLevel() {
        val vip = vipMealChosen()
        click(vip, ViewIds.tvOpen)
        typePayPassword("123456")
        waitToast("购买成功")
        assertEquals("30", serverUser().gold)

        val again = openMeTab()
        val me = MeKit.meView(again)
        Phone.waitUntil { me.findViewById<View>(R.id.tvVip).isShown }
        // The badge shows level 1, which MyVipInfoActivity shows as VIP1.
        assertEquals("1", me.findViewById<TextView>(R.id.tvVip).text.toString())
        Phone.click(me, R.id.tvVip)
        follow(again, MyVipInfoActivity::class.java)
        waitText("VIP1")
    }

    @Test
    fun vipForTwoContactsOrdersBothOneAfterAnother() {
        val friends = listOf(Session.register(rule.server, "13800000002"), Session.register(rule.server, "13800000003"))
        val vip = vipMealChosen()
        // The contact chooser hands back both friends.
        click(vip, ViewIds.tvGiveAway)
        val ask = shadowOf(vip).nextStartedActivityForResult
        // Both friends come back in the lists, so one VIP order is placed for each.
        shadowOf(vip).receiveResult(ask.intent, 3, Intent()
            .putStringArrayListExtra("friendIdList", ArrayList(friends.map { it.user.id }))
            .putStringArrayListExtra("friendNameList", ArrayList(friends.map { it.user.nickName })))
        click(vip, ViewIds.tvOpen)
        typePayPassword("123456")
        waitToast("购买成功")
        // The screen stays open for the second contact's password.
        assertFalse(vip.isFinishing)
        typePayPassword("123456")
        Phone.waitUntil { vip.isFinishing }
        // Two 30-coin orders leave 60 − 30 − 30 = 0.
        assertEquals("0", serverUser().gold)
        // Each friend's VIP level is read under that friend's own token.
        for (friend in friends) assertEquals(1, Session.withToken(friend.token) { serverUser().vipLevel })
    }
}
