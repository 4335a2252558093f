/*
 * Checks that PayUtil.payOrder announces the "orderPay"/"orderPaySuccess" event with the order
 * number only when the Alipay cashier reports the order paid. The test listener records each
 * orderNo it receives.
 */
package com.tencent.qcloud.tuicore.util

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.PayInfo
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.welvozo.IMMall.Phone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayUtilTest {
    private val paidOrders = ArrayList<Any?>()
    private val orderScreen = ITUINotification { _, _, param -> paidOrders.add(param?.get("orderNo")) }

    @After
    fun tearDown() {
        // Puts the cashier back to answering "not paid" and drops the listener, so the next test
        // starts from the same state.
        PayTask.answerPaidForTests(false)
        TUICore.unRegisterEvent(orderScreen)
    }

    @Test
    fun alipayOrderIsReportedPaidOnlyWhenTheCashierSaysSo() {
        TUICore.registerEvent("orderPay", "orderPaySuccess", orderScreen)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val alipay = PayInfo(null, null, null, null, null, null, null, "app_id=2021&biz_content=%7B%7D&sign=x")

        PayUtil.payOrder(alipay, activity, "G1001")
        // A declined payment sends no event, so the test can only wait a fixed 500 ms and then
        // check that nothing arrived.
        val end = System.currentTimeMillis() + 500
        Phone.waitUntil { System.currentTimeMillis() > end }
        assertEquals(emptyList<Any?>(), paidOrders)

        PayTask.answerPaidForTests(true)
        PayUtil.payOrder(alipay, activity, "G1002")
        // After the switch, the event for G1002 is the only one; G1001 never shows up in the list.
        Phone.waitUntil { paidOrders.isNotEmpty() }
        assertEquals(listOf<Any?>("G1002"), paidOrders)
    }
}
