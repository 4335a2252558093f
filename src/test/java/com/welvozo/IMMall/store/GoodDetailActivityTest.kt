/*
 * Tests buying from a good's detail screen: picking a spec, confirming the order and paying
 * through the stubbed Alipay PayTask. It also covers the refusals that come when no spec is in
 * stock or the buyer has no address. Paying on the client only records the payment type. The order
 * turns paid after the server's payOrder, which stands in for the provider's notice.
 * answerPaidForTests is switched on only for the paying test and is reset after every test.
 */
package com.welvozo.IMMall.store

import com.alipay.sdk.app.PayTask
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class GoodDetailActivityTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * Resets the stubbed pay answer so no later test inherits a paid result.
     */
    @After
    fun unpaid() = PayTask.answerPaidForTests(false)

    /** Opens the good the way a mall row does, picks its white colour and taps 立即购买. */
    private fun buyWhiteEarphones(): android.app.Activity {
        val detail = Kit.start(GoodDetailActivity::class.java) { putExtra("goodId", 101L) }
        // The detail opens with black and a count of one already selected.
        Kit.see(detail, "已选 黑色 *1")
        Phone.click(detail.window.decorView, ViewIds.tvSelect)
        Kit.tap(detail, "白色")
        // Switching to white changes the shown price to 209.00.
        Kit.see(detail, "¥209.00")
        // The buy button belongs to the spec sheet on the top window, hence Phone.top(detail).
        Phone.click(Phone.top(detail)!!, ViewIds.tvLJBuy)
        return Kit.next(detail)
    }

    @Test
    fun choosingSpecOrderingAndPayingMarksTheOrderPaid() {
        Session.registerAndSignIn(rule.server, "13800000001")
        Kit.address("张三")

        val sure = buyWhiteEarphones()
        Kit.see(sure, "张三")
        assertTrue(Kit.texts(sure).containsAll(listOf("无线蓝牙耳机", "白色", "支付宝支付")))

        PayTask.answerPaidForTests(true)
        Phone.click(sure.window.decorView, ViewIds.tvPay)
        Kit.waitUntil { Kit.orders().isNotEmpty() }
        val order = Kit.orders().single()
        // Right after the client-side payment the order is still in status 0.
        assertEquals(0, order.orderStatus)
        // The app hands the order to Alipay (paymentType 1) ...
        Kit.waitUntil { Kit.api.getOrderDetail(order.id).execute().body()!!.data.paymentType == 1 }
        // ... and only the provider's notice makes it paid.
        assertTrue(rule.server.payOrder(order.orderNo))
        Kit.waitToast("支付成功")
        // After the notice the confirm screen toasts and closes itself, and the order is in status
        // 1.
        assertTrue(sure.isFinishing)
        assertEquals(1, Kit.orders().single().orderStatus)
    }

    @Test
    fun soldOutGoodAsksForASpecAndNoAddressBlocksPaying() {
        // Another buyer holds the whole stock of the charger's only available spec.
        Session.registerAndSignIn(rule.server, "13800000002")
        Kit.order(102, 1021, Kit.address("小李", "13800000002"), count = 100)

        Session.registerAndSignIn(rule.server, "13800000001")
        val charger = Kit.start(GoodDetailActivity::class.java) { putExtra("goodId", 102L) }
        Kit.see(charger, "20W快充充电器")
        Phone.click(charger.window.decorView, ViewIds.tvBuy)
        // With no spec in stock, 立即购买 asks for a spec instead of going on to the order screen.
        assertEquals("请选择商品规格", Kit.toast())

        val sure = buyWhiteEarphones()
        Kit.see(sure, "无线蓝牙耳机")
        Phone.click(sure.window.decorView, ViewIds.tvPay)
        // This user has no address, so paying is refused and no order is created on the server.
        assertEquals("请选择收货地址", Kit.toast())
        assertTrue(Kit.orders().isEmpty())
    }
}
