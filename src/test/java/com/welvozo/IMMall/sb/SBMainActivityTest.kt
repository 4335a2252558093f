/*
 * Tests the 商保 deposit screens against the stub server: recharging and withdrawing on
 * SBMainActivity, pledging part of the deposit in SendSbMessageActivity, and appealing from the
 * chat message. The shared recharge() helper first checks the empty-amount toast, then makes
 * PayTask answer paid and pays. It then takes out_trade_no from the created order string and has
 * the server mark that order paid, which is what raises the balance. The @After hook sets PayTask
 * back to unpaid, so no later test starts with a paid answer. Balances are read from getUserInfo
 * as strings with two decimals.
 */
package com.welvozo.IMMall.sb

import android.Manifest
import android.graphics.Bitmap
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.tuikit.tuichat.Chat
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity
import com.welvozo.lanma.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import com.alipay.sdk.app.PayTask
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.store.Kit
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** 商保: the merchant deposit, recharged through Alipay, withdrawn, and pledged to a chat partner. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class SBMainActivityTest {
    @get:Rule
    val rule = ServerRule()

    @After
    fun unpaid() = PayTask.answerPaidForTests(false)

    /**
     * Returns the whole user, whose accountBalance and freezeAccountBalance are compared as text.
     */
    private fun balance() = Net.create(UserApi::class.java).getUserInfo().execute().body()!!.data

    /** Recharges [money] on the recharge screen; the provider then reports the order paid. */
    private fun recharge(from: android.app.Activity, money: String) {
        Phone.click(from.window.decorView, ViewIds.tvReCharge)
        val recharge = Kit.next(from) as SBRechargeActivity
        Kit.see(recharge, "累计充值  1000元激活商保标志")
        Kit.tap(recharge, "确定", row = false)
        // Confirming before an amount is entered shows this toast.
        assertEquals("请输入保证金金额", Kit.toast())
        Phone.type(recharge.window.decorView, ViewIds.editMoney, money)
        Kit.tap(recharge, "确定", row = false)
        // PayTask must be set to answer paid before the Alipay row is tapped, because that tap
        // starts the payment.
        PayTask.answerPaidForTests(true)
        Kit.tap(recharge, "支付宝支付")
        Kit.waitToast("充值成功")
        assertTrue(recharge.isFinishing)
        // The order string is the one the view model received when the order was created.
        val orderStr = recharge.userViewModel.createSBOrderLV.value!!.orderStr!!
        // For an order string containing out_trade_no":"ABC123", group 1 is ABC123, because \w+
        // stops at the closing quote; payOrder must return true for that number.
        assertTrue(rule.server.payOrder(Regex("out_trade_no\":\"(\\w+)").find(orderStr)!!.groupValues[1]))
    }

    @Test
    fun depositIsRechargedThenWithdrawnWithThePayPassword() {
        Session.registerAndSignIn(rule.server, "13800000001")
        Kit.setPayPassword("123456")
        val main = Kit.start(SBMainActivity::class.java)
        recharge(main, "200")
        // 200 paid through the server shows as "200.00".
        assertEquals("200.00", balance().accountBalance)

        // A new SBMainActivity loads the balance again, so the screen must show the 200.00 that
        // the server now holds.
        val again = Kit.start(SBMainActivity::class.java)
        Kit.waitUntil { again.findViewById<TextView>(ViewIds.tvBalance).text.toString() == "200.00" }
        Kit.see(again, "保证金充值")
        Phone.click(again.window.decorView, ViewIds.tvWithdraw)
        val withdraw = Kit.next(again)
        Kit.tap(withdraw, "确定", row = false)
        // Confirming a withdrawal with no amount shows its own toast.
        assertEquals("请输入提现金额", Kit.toast())
        Phone.type(withdraw.window.decorView, ViewIds.editMoney, "50")
        Kit.tap(withdraw, "确定", row = false)
        // The pay password field is found through Phone.top(withdraw), not in the screen's own
        // views.
        Phone.type(Phone.top(withdraw)!!, ViewIds.editPwd, "123456")
        Kit.waitToast("操作成功")
        // The withdrawal leaves 200 − 50 = 150, shown as "150.00".
        assertEquals("150.00", balance().accountBalance)
    }

    @Test
    fun guaranteeIsPledgedToTheChatPartnerAndSentToTheChat() {
        // The partner is only registered; the account that is signed in and pays is 13800000001.
        val partner = Session.register(rule.server, "13800000002", nickName = "小李")
        Session.registerAndSignIn(rule.server, "13800000001")
        Kit.setPayPassword("123456")
        recharge(Kit.start(SBMainActivity::class.java), "300")

        // The chat input's 商保 action opens the screen with the partner.
        val send = Kit.start(SendSbMessageActivity::class.java) {
            // chatId and chatName name the partner the guarantee is pledged to.
            putExtra("chatId", partner.user.id); putExtra("chatName", "小李")
        }
        Kit.waitUntil { send.findViewById<TextView>(ViewIds.tvBalance).text.toString() == "300.00" }
        Phone.click(send.window.decorView, ViewIds.tvSure)
        // Sending with no amount is rejected with this toast.
        assertEquals("请输入金额", Kit.toast())
        Phone.type(send.window.decorView, ViewIds.editMoney, "100")
        Phone.click(send.window.decorView, ViewIds.tvSure)
        Phone.type(Phone.top(send)!!, ViewIds.editPwd, "123456")
        Kit.waitToast("商保创建成功")
        // Pledging 100 moves that amount into the frozen balance.
        assertEquals("100.00", balance().freezeAccountBalance)

        var sent: List<V2TIMMessage>? = null
        // The partner's chat history is read through the IM SDK; sent stays null until onSuccess
        // runs, and onError throws with the SDK's description.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(partner.user.id, 10, null,
            object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(t: List<V2TIMMessage>?) { sent = t }
                override fun onError(code: Int, desc: String?) = error(desc ?: "")
            })
        Kit.waitUntil { sent != null }
        // single() requires exactly one message in the chat; its custom data must carry the
        // bussiness_deposit marker.
        assertTrue(String(sent!!.single().customElem.data).contains("bussiness_deposit"))
    }

    @Test
    fun depositToppedUpFromTheGuaranteeScreenThenItsMessageAppealed() {
        val partner = Session.register(rule.server, "13800000002", nickName = "小李")
        Session.registerAndSignIn(rule.server, "13800000001")
        Kit.setPayPassword("123456")
        val send = Kit.start(SendSbMessageActivity::class.java) {
            putExtra("chatId", partner.user.id); putExtra("chatName", "小李")
        }
        // No deposit yet: the balance line leads to the deposit screen, and shows the top-up on return.
        Kit.see(send, "充值 >")
        Phone.click(send.window.decorView, R.id.llBalance)
        // Kit.forResult is given the deposit screen opened by the tap; recharging there and
        // finishing it returns control to the send screen.
        Kit.forResult(send) { main ->
            recharge(main, "300")
            main.finish()
        }
        // The send screen reloads on return and must show the 300.00 just paid.
        Kit.waitUntil { send.findViewById<TextView>(ViewIds.tvBalance).text.toString() == "300.00" }
        Phone.type(send.window.decorView, ViewIds.editMoney, "100")
        Phone.click(send.window.decorView, ViewIds.tvSure)
        Phone.type(Phone.top(send)!!, ViewIds.editPwd, "123456")
        Kit.waitToast("商保创建成功")

        // Tapping the 商保 message in the chat opens the appeal about the partner.
        val chat = Kit.start(TUIC2CChatActivity::class.java) {
            // chatType 1 together with the partner's id opens the one-to-one chat with 小李.
            putExtra("chatType", 1); putExtra("chatId", partner.user.id); putExtra("chatName", "小李")
        }
        Chat.tap(chat, "商保")
        val appeal = Kit.next(chat)
        // The appeal screen gets the partner's id under "bobData" and isSender true, since the
        // signed-in user created the guarantee.
        assertEquals(partner.user.id, appeal.intent.getStringExtra("bobData"))
        assertTrue(appeal.intent.getBooleanExtra("isSender", false))
        Phone.type(appeal.window.decorView, ViewIds.editContent, "对方未按约定发货")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // Picture slot 0 is tapped directly, after the media permissions were granted, so the
        // picker opens.
        appeal.findViewById<RecyclerView>(ViewIds.rvPicList).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val png = File(app.cacheDir, "proof.png")
        FileOutputStream(png).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // As in the feedback test, the picker's listener is called directly with the written PNG.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { realPath = png.path; path = png.path; mimeType = "image/png" }))
        Phone.click(appeal.window.decorView, ViewIds.tvSubmit)
        // Submitting the text and the picture has to end with the success toast.
        Kit.waitToast("操作成功")
    }
}
