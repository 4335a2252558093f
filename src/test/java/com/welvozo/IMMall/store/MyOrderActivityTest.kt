/*
 * Tests what an order's detail screen, opened from 我的购买, offers in each state: unpaid, paid,
 * shipped, refund rejected and return agreed. @Before registers a user and keeps an address id,
 * and each test creates its order with Kit.order. The tests then move the order on the server with
 * payOrder, shipOrder or decideRefund before opening it through openOrder. Button labels change
 * with the state and load after the screen opens, so tests wait on the text of tvGrayBtn1,
 * tvGrayBtn or tvBlueBtn rather than asserting at once.
 */
package com.welvozo.IMMall.store

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** 我的购买 (MeFragment menu) -> order detail and what each order state offers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MyOrderActivityTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * Filled by signIn before each test; it stays 0 until then.
     */
    private var address = 0L

    @Before
    fun signIn() {
        Session.registerAndSignIn(rule.server, "13800000001")
        address = Kit.address("张三")
    }

    @After
    fun unpaid() = PayTask.answerPaidForTests(false)

    /**
     * Returns the new order's number.
     */
    private fun order(spu: Long, sku: Long) = Kit.order(spu, sku, address)

    /** Opens 我的购买, waits for the row showing [name] and [status] and opens it. */
    private fun openOrder(name: String, status: String): Activity {
        val list = Kit.start(MyOrderActivity::class.java)
        Kit.see(list, status)
        Kit.tap(list, name)
        // The list starts the detail for a result; the result is left unanswered.
        return Kit.nextForResult(list)
    }

    private fun button(a: Activity, id: Int) = a.findViewById<TextView>(id)

    @Test
    fun unpaidOrderIsCancelledWithAReasonThenDeleted() {
        order(101, 1011)
        // An unpaid row shows the amount still to pay, while paid rows below are matched on 实付款.
        val detail = openOrder("无线蓝牙耳机", "需付款:¥199.00")
        Kit.see(detail, "请在")
        assertEquals("取消订单", button(detail, ViewIds.tvGrayBtn1).text.toString())
        Phone.click(detail.window.decorView, ViewIds.tvGrayBtn1)
        // Choosing a reason in the cancel dialog cancels the order, after which the blue button
        // offers deletion.
        Kit.tap(detail, "我不想买了")
        Kit.waitUntil { button(detail, ViewIds.tvBlueBtn).text.toString() == "删除订单" }

        Phone.click(detail.window.decorView, ViewIds.tvBlueBtn)
        Kit.waitToast("订单删除成功")
        assertTrue(detail.isFinishing)
        // Deleting closes the detail screen and removes the order from the server's list.
        assertTrue(Kit.orders().isEmpty())
    }

    @Test
    fun shippedOrderShowsLogisticsAndIsReceived() {
        val no = order(201, 2011)
        rule.server.payOrder(no)
        rule.server.shipOrder(no, "SF", "顺丰速运", "SF1234567")
        val detail = openOrder("保温杯500ml", "实付款:¥")
        // A shipped order offers 确认收货 on the blue button.
        Kit.waitUntil { button(detail, ViewIds.tvBlueBtn).text.toString() == "确认收货" }

        // On a shipped order the gray button opens the logistics screen.
        Phone.click(detail.window.decorView, ViewIds.tvGrayBtn1)
        val express = Kit.next(detail)
        Kit.see(express, "SF1234567")
        assertTrue(Kit.texts(express).containsAll(listOf("顺丰速运", "快件已由顺丰速运揽收")))

        // Kit.next made the logistics screen current, so the detail is made current again before
        // the next taps.
        Phone.current = detail
        Phone.click(detail.window.decorView, ViewIds.tvBlueBtn)
        Kit.tap(detail, "确定", row = false)
        Kit.waitUntil { button(detail, ViewIds.tvGrayBtn).text.toString() == "删除订单" }
        // Status 3 is what the server holds after receipt is confirmed.
        assertEquals(3, Kit.orders().single().orderStatus)
    }

    @Test
    fun paidOrderAsksForARefundReasonThenApplies() {
        rule.server.payOrder(order(102, 1021))
        val detail = openOrder("20W快充充电器", "实付款:¥")
        Kit.waitUntil { button(detail, ViewIds.tvBlueBtn).text.toString() == "申请退款" }
        Phone.click(detail.window.decorView, ViewIds.tvBlueBtn)
        Kit.forResult(detail) { refund ->
            Kit.see(refund, "45.00")
            Phone.click(refund.window.decorView, ViewIds.tvSubmit)
            // Submitting before a reason is chosen is refused.
            assertEquals("请选择退款原因", Kit.toast())
            Phone.click(refund.window.decorView, ViewIds.tvCauseChoose)
            Kit.tap(refund, "不想要了")
            Phone.click(refund.window.decorView, ViewIds.tvSubmit)
            Kit.waitToast("提交成功")
        }
        Kit.waitUntil { button(detail, ViewIds.tvBlueBtn).text.toString() == "查看详情" }
        val row = Kit.orders().single()
        // The server's row holds refundRequestStatus 0 after applying.
        assertEquals(0, row.refundRequestStatus)
    }

    @Test
    fun rejectedRefundIsModifiedToAReasonNeedingADescription() {
        val no = order(102, 1021)
        rule.server.payOrder(no)
        // The buyer asked for a refund needing no description (applying is tested above); the shop owner refuses.
        Kit.api.applyOrderRefund(mapOf("orderNo" to no, "refundReason" to "1", "refundType" to 0)).execute()
        // decideRefund returns true when the server applied the decision.
        assertTrue(rule.server.decideRefund(no, false, "不同意"))
        val detail = openOrder("20W快充充电器", "实付款:¥")
        Kit.waitUntil { button(detail, ViewIds.tvBlueBtn).text.toString() == "查看详情" }
        Phone.click(detail.window.decorView, ViewIds.tvBlueBtn)
        val refund = Kit.nextForResult(detail)
        Kit.see(refund, "卖家拒绝退款")
        // The gray button on a refused refund switches the form into modify mode, relabelling the
        // submit button.
        Phone.click(refund.window.decorView, ViewIds.tvGrayBtn)
        Kit.waitUntil { button(refund, ViewIds.tvSubmit).text.toString() == "修改申请" }
        Phone.click(refund.window.decorView, ViewIds.tvCauseChoose)
        Kit.tap(refund, "商品质量问题")
        // The reason needs a description and proof: their fields must be there to fill in.
        Kit.see(refund, "退款说明:必填")
        assertTrue(refund.findViewById<View>(R.id.editCause).isShown && refund.findViewById<View>(R.id.rvList).isShown)
        Phone.type(refund.window.decorView, R.id.editCause, "屏幕有划痕")
        Phone.click(refund.window.decorView, ViewIds.tvSubmit)
        // With a description but no proof images, submitting is still refused.
        assertEquals("请选择凭证", Kit.toast())
    }

    @Test
    fun unpaidOrderPaidFromTheDetailTurnsPaid() {
        val no = order(101, 1011)
        val detail = openOrder("无线蓝牙耳机", "需付款:¥199.00")
        Kit.see(detail, "请在")
        PayTask.answerPaidForTests(true)
        Phone.click(detail.window.decorView, ViewIds.tvBlueBtn)
        Kit.tap(detail, "支付宝支付")
        // The payment notice is sent only after the app has recorded Alipay as the payment type.
        Kit.waitUntil { Kit.api.getOrderDetail(Kit.orders().single().id).execute().body()!!.data.paymentType == 1 }
        assertTrue(rule.server.payOrder(no))
        // Once paid, the blue button offers a refund.
        Kit.waitUntil { button(detail, ViewIds.tvBlueBtn).text.toString() == "申请退款" }
    }

    @Test
    fun agreedReturnIsSentBackThenRefunded() {
        val no = order(201, 2011)
        rule.server.payOrder(no)
        rule.server.shipOrder(no, "SF", "顺丰速运", "SF1234567")
        // The buyer asked to return the goods (applying is tested above); the shop owner agrees.
        Kit.api.applyOrderRefund(mapOf("orderNo" to no, "refundReason" to "1", "refundType" to 1)).execute()
        // This first agreement accepts the return; the second one after the return waybill is
        // entered completes the refund.
        assertTrue(rule.server.decideRefund(no, true, null))
        val detail = openOrder("保温杯500ml", "实付款:¥")
        Kit.waitUntil { button(detail, ViewIds.tvGrayBtn).text.toString() == "查看详情" }
        Phone.click(detail.window.decorView, ViewIds.tvGrayBtn)
        val refund = Kit.nextForResult(detail)
        Kit.see(refund, "等待买家退货")
        // Entering the return waybill opens a form started for a result.
        Phone.click(refund.window.decorView, R.id.tvAddExpress)
        Kit.forResult(refund) { express ->
            Phone.click(express.window.decorView, ViewIds.tagCompany)
            Kit.tap(express, "圆通速递")
            Phone.type(express.window.decorView, ViewIds.editExpressNo, "YT7654321")
            Phone.click(express.window.decorView, ViewIds.tvSubmit)
        }
        Kit.see(refund, "快递单号: YT7654321")
        Kit.see(refund, "等待卖家确认收货")

        // The shop owner receives the goods and refunds.
        assertTrue(rule.server.decideRefund(no, true, null))
        // Earlier screens were made current, so the detail is made current again before opening
        // its refund view anew.
        Phone.current = detail
        Phone.click(detail.window.decorView, ViewIds.tvGrayBtn)
        Kit.see(Kit.nextForResult(detail), "退款金额：¥")
    }
}
