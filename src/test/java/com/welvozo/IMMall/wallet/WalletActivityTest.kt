/*
 * Checks the points wallet of a shop owner whose buyer has received five items, each worth 20
 * points, for 100 points in all. Withdrawals must reach a minimum and are confirmed with the pay
 * password in a dialog. Exchanges reject empty or zero amounts and then lower the balance, and
 * WeChat binding takes its answer through the WeChat SDK's entry screen. Each test starts from the
 * state built in earnPoints.
 */
package com.welvozo.IMMall.wallet

import android.os.Bundle
import android.widget.TextView
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.store.Kit
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** 积分管理 (MeFragment store menu): points earned by the shop, withdrawn or exchanged for coins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class WalletActivityTest {
    @get:Rule
    val rule = ServerRule()

    /** A buyer came through my shop for five earphones (20 points each) and received them. */
    @Before
    fun earnPoints() {
        // The owner is only registered here, and the buyer places, pays and confirms the order
        // that credits the owner's shop.
        val owner = Session.register(rule.server, "13800000001")
        Session.signIn(Session.register(rule.server, "13800000002"))
        val no = Kit.order(101, 1011, Kit.address("小李", "13800000002"), count = 5, shop = owner.user.id)
        rule.server.payOrder(no)
        rule.server.shipOrder(no, "SF", "顺丰速运", "SF1")
        // Confirming receipt as the buyer is the step after which the owner's wallet shows the
        // points.
        Kit.api.confirmReceiveOrder(Kit.orders().single().id).execute()
        Session.signIn(owner)
        // Signs in the owner and presets the pay password the withdraw and exchange dialogs ask
        // for.
        Kit.setPayPassword("123456")
    }

    @Test
    fun pointsAreWithdrawnFromTheMinimumWithThePayPassword() {
        val wallet = Kit.start(WalletActivity::class.java)
        // 5 items × 20 points = 100, the balance each test starts from.
        Kit.waitUntil { wallet.findViewById<TextView>(ViewIds.tvIntegral).text.toString() == "100" }
        Phone.click(wallet.window.decorView, ViewIds.tvWithdraw)
        val apply = Kit.next(wallet)
        Kit.see(apply, "积分低于100不可提取，100积分可提现10人民币")
        val button = apply.findViewById<TextView>(ViewIds.tvWithdraw)
        Phone.type(apply.window.decorView, ViewIds.editContent, "99")
        // 99 keeps the button disabled and 100 enables it, so 100 is the smallest amount accepted.
        assertFalse(button.isEnabled)
        Phone.type(apply.window.decorView, ViewIds.editContent, "100")
        assertTrue(button.isEnabled)

        Phone.click(apply.window.decorView, ViewIds.tvWithdraw)
        // The pay password is typed into the dialog on top of the apply screen, not into the apply
        // screen's own views.
        Phone.type(Phone.top(apply)!!, ViewIds.editPwd, "000000")
        Kit.waitToast("支付密码错误")
        Phone.type(Phone.top(apply)!!, ViewIds.editPwd, "123456")
        Kit.waitToast("申请成功")

        // Phone is pointed back at the wallet after the apply screen and its dialog, before
        // clicking the withdraw history row.
        Phone.current = wallet
        Phone.click(wallet.window.decorView, ViewIds.tagWithdrawHistory)
        val history = Kit.next(wallet)
        Kit.see(history, "待审核")
    }

    @Test
    fun pointsAreExchangedForCoins() {
        val wallet = Kit.start(WalletActivity::class.java)
        Kit.waitUntil { wallet.findViewById<TextView>(ViewIds.tvIntegral).text.toString() == "100" }
        Phone.click(wallet.window.decorView, ViewIds.tagExchangeGold)
        val exchange = Kit.next(wallet)
        Kit.see(exchange, "10积分可兑换1合亿币")
        Phone.click(exchange.window.decorView, ViewIds.tvExchange)
        assertEquals("请输入兑换积分", Kit.toast())
        Phone.type(exchange.window.decorView, ViewIds.editNum, "0")
        Phone.click(exchange.window.decorView, ViewIds.tvExchange)
        // An empty amount and then "0" are both refused before any password is asked for.
        assertEquals("兑换积分必须大于0", Kit.toast())

        Phone.type(exchange.window.decorView, ViewIds.editNum, "30")
        Phone.click(exchange.window.decorView, ViewIds.tvExchange)
        Phone.type(Phone.top(exchange)!!, ViewIds.editPwd, "123456")
        Kit.waitToast("兑换成功")
        // 100 − 30 = 70 points remain. At the stated 10 points per coin, the 30 points buy 3
        // coins.
        Kit.waitUntil { exchange.findViewById<TextView>(ViewIds.tvIntegral).text.toString() == "70" }
    }

    @Test
    fun wechatAnswerBindsTheAccount() {
        val wallet = Kit.start(WalletActivity::class.java)
        Phone.click(wallet.window.decorView, ViewIds.tagBindWX)
        // With WeChat absent the app shows this toast, so the answer below is delivered by hand.
        Kit.waitToast("请安装微信后重试")
        // WeChat (not installed here) answers the authorisation: it starts the app's entry screen.
        val app = RuntimeEnvironment.getApplication()
        // The answer carries success, the code wxcode1 and the state value the app sent with its
        // request.
        val answer = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wxcode1"; state = "imstore" }
        // MMessageActV2.send delivers the answer to this app's package as WeChat would, by
        // starting an activity.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
            bundle = Bundle().also { answer.toBundle(it) }.apply { putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        val entry = Phone.start(shadowOf(app).nextStartedActivity).get()
        // The entry screen handles the answer and finishes itself at once; the binding then goes
        // on without it.
        assertTrue(entry.isFinishing)
        Kit.waitToast("绑定成功")
        Kit.waitUntil { Kit.texts(wallet).contains("已绑定") }
        // The server stores the bound id as "wechat_" plus the code, so wxcode1 becomes
        // "wechat_wxcode1".
        assertEquals("wechat_wxcode1", Net.create(UserApi::class.java).getUserInfo().execute().body()!!.data.wechatId)
    }
}
