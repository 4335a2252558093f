/*
 * Tests the shop owner's distribution order list, its filter screen and an order's detail. A
 * second user buys twice through the owner's shop: one order is paid, so it shows as 待发货, and one
 * is left unpaid, so it shows as 待付款. The owner then signs back in before the screen opens. The
 * filter screen is driven inside Kit.forResult, which pauses the manager, runs the filter, and
 * hands its result back before the list is checked again.
 */
package com.welvozo.IMMall.store

import android.widget.DatePicker
import com.welvozo.IMMall.Phone
import java.time.LocalDate
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** 分销管理 (MeFragment store menu): orders bought through my shop, their filter and detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class DistributionManagerActivityTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun shopOrdersAreListedFilteredAndOpened() {
        val owner = Session.register(rule.server, "13800000001")
        // The buyer is signed in so that the orders below are placed as the buyer, not as the
        // owner.
        Session.signIn(Session.register(rule.server, "13800000002", nickName = "小李"))
        val address = Kit.address("小李", "13800000002")
        // Passing the owner's id as shop makes each order a distribution order; Kit.order returns
        // the order number that payOrder takes.
        rule.server.payOrder(Kit.order(202, 2021, address, shop = owner.user.id))
        Kit.order(201, 2011, address, shop = owner.user.id)
        Session.signIn(owner)

        val manager = Kit.start(DistributionManagerActivity::class.java)
        Kit.see(manager, "保温杯500ml")
        // The list shows both orders, one paid and one unpaid, each with its points line.
        assertTrue(Kit.texts(manager).containsAll(listOf("纯棉毛巾三条装", "共1件 合计获得：积分3", "待发货", "待付款")))

        manager.findViewById<android.view.View>(R.id.ivRightIcon).performClick()
        Kit.forResult(manager) { filter ->
            Kit.see(filter, "订单筛选")
            // Opens the date picker for the given field, sets it to today and confirms on the
            // picker's own window. DatePicker months are zero-based, so March (monthValue 3) is
            // passed as 2.
            fun pickToday(field: Int) {
                Phone.click(filter.window.decorView, field)
                val today = LocalDate.now()
                Phone.top(filter)!!.findViewById<DatePicker>(ViewIds.datePicker)
                    .updateDate(today.year, today.monthValue - 1, today.dayOfMonth)
                Phone.click(Phone.top(filter)!!, ViewIds.tvSure)          // the date picker's 确定
            }
            pickToday(ViewIds.tvStartTime)
            // With only a start time chosen, confirming is refused with a toast, so both ends of
            // the range are needed.
            Phone.click(filter.window.decorView, ViewIds.tvSure)
            assertEquals("请选择订单时间", Kit.toast())
            pickToday(ViewIds.tvEndTime)
            Kit.tap(filter, "待发货")
            Phone.click(filter.window.decorView, ViewIds.tvSure)
        }
        // Filtering on 待发货 keeps only the paid towel order and hides the unpaid cup order.
        Kit.waitUntil { "保温杯500ml" !in Kit.texts(manager) && "纯棉毛巾三条装" in Kit.texts(manager) }

        Kit.tap(manager, "纯棉毛巾三条装")
        val detail = Kit.next(manager)
        Kit.see(detail, "待发货")
        assertFalse("待付款" in Kit.texts(detail))
        Kit.see(detail, "小李  13800000002")
    }
}
