/*
 * Tests distributing goods into the user's shop, once from the choice list and once from a good's
 * detail screen, and then managing them in GoodManagerActivity. Each test registers and signs in
 * on the rule's server, opens screens with Kit.start, and waits on on-screen text with Kit.see and
 * Kit.waitUntil. The tall w400dp-h1600dp qualifier matters because Kit.texts counts only views
 * that are visibly on screen. The delete test also checks the server's shop list through the API,
 * not just the screen.
 */
package com.welvozo.IMMall.store

import android.view.View
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** 分销选品 (MeFragment store menu) and 商品管理: distributing goods, shelving and deleting them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class DistributionChooseActivityTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun distributedGoodLeavesTheChoiceAndJoinsMyShop() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val choose = Kit.start(DistributionChooseActivity::class.java)
        Kit.see(choose, "价格：¥199.00")
        assertTrue(Kit.texts(choose).contains("可得积分：20"))

        // Kit.row climbs from the good's name up to its RecyclerView item, so this clicks that
        // row's own distribute button.
        Kit.row(choose, "无线蓝牙耳机").findViewById<View>(R.id.tvDistribution).performClick()
        // The confirmation is tapped as the view itself, not as a list row.
        Kit.tap(choose, "立即分销", row = false)
        Kit.waitToast("分销成功")
        // Once distributed, a good drops out of the choice list.
        Kit.waitUntil { "无线蓝牙耳机" !in Kit.texts(choose) }

        val manager = Kit.start(GoodManagerActivity::class.java)
        Kit.see(manager, "无线蓝牙耳机")
        assertTrue(Kit.texts(manager).containsAll(listOf("可获得积分20", "库存：80", "下架")))
    }

    @Test
    fun myShopGoodIsTakenOffTheShelfAndDeleted() {
        Session.registerAndSignIn(rule.server, "13800000001")
        // Good 202 is the towel that the rest of this test looks for by name.
        val detail = Kit.start(GoodDetailActivity::class.java) { putExtra("goodId", 202L) }
        Kit.see(detail, "纯棉毛巾三条装")
        Phone.click(detail.window.decorView, ViewIds.tvDistribution)
        Kit.tap(detail, "立即分销", row = false)
        Kit.waitToast("分销成功")

        val manager = Kit.start(GoodManagerActivity::class.java)
        Kit.see(manager, "纯棉毛巾三条装")
        Kit.row(manager, "纯棉毛巾三条装").findViewById<View>(R.id.tvUpDown).performClick()
        Kit.tap(manager, "下架", row = false)
        // After 下架 the row's shelf button reads 上架, which shows the change took effect.
        Kit.waitUntil { "上架" in Kit.texts(manager) }
        // Lets the list's animated refresh finish before switching tabs.
        Kit.settle()

        Phone.click(manager.window.decorView, ViewIds.tvMenu2Name)   // 上架中
        Kit.waitUntil { "纯棉毛巾三条装" !in Kit.texts(manager) }
        Kit.settle()
        Phone.click(manager.window.decorView, ViewIds.tvMenu3Name)   // 已下架
        Kit.see(manager, "纯棉毛巾三条装")

        Kit.row(manager, "纯棉毛巾三条装").findViewById<View>(R.id.tvDelete).performClick()
        Kit.tap(manager, "删除", row = false)
        Kit.waitUntil { "纯棉毛巾三条装" !in Kit.texts(manager) }
        // Reading the shop list from the server confirms that deleting removed the good there, not
        // only from the screen.
        val mine = Kit.api.listMyShopGoods(mutableMapOf("pageNum" to 0, "pageSize" to 20))
        assertTrue(mine.execute().body()!!.rows!!.isEmpty())
    }
}
