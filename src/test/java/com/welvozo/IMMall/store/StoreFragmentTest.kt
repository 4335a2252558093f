/*
 * Tests the mall tab inside HomeActivity: its category tabs, searching, filtering by category and
 * opening a good. The test reaches the StoreFragment's root view to use its search field and
 * TabLayout. On-screen texts are read from the home activity, whose window holds the fragment. The
 * category screen is driven through Kit.forResult, and its result moves the tab selection.
 */
package com.welvozo.IMMall.store

import android.content.Intent
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.main.HomeActivity
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class StoreFragmentTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun mallTabBrowsesSearchesAndFiltersByCategory() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val home = Phone.start(Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)).get()
        Phone.click(home.window.decorView, ViewIds.btn_store)
        Kit.see(home, "无线蓝牙耳机")
        // single() fails unless exactly one StoreFragment is attached.
        val store = (home as HomeActivity).supportFragmentManager.fragments.filterIsInstance<StoreFragment>().single().requireView()
        val tabs = store.findViewById<TabLayout>(ViewIds.topTabLayout)
        // The tabs are 全部 followed by the top-level categories.
        assertEquals(listOf("全部", "数码", "家居"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The message argument prints everything on screen if the check fails.
        assertTrue(Kit.texts(home).toString(), Kit.texts(home).containsAll(listOf("保温杯500ml", "纯棉毛巾三条装", "199.00", "0+人付款")))

        Phone.type(store, ViewIds.editSearch, "充电器")
        Phone.click(store, ViewIds.tvSearch)
        // Searching 充电器 narrows the list until the cup is gone.
        Kit.waitUntil { "保温杯500ml" !in Kit.texts(home) }
        assertTrue("20W快充充电器" in Kit.texts(home))

        // The filter screen picks a sub-category; the store switches to its parent's tab.
        Phone.type(store, ViewIds.editSearch, "")
        // The filter icon opens the category screen for a result.
        Phone.click(store, ViewIds.ivFilter)
        Kit.forResult(home) { type ->
            Kit.see(type, "耳机")       // the first category's children come first
            Kit.tap(type, "家居")
            Kit.tap(type, "水杯")
        }
        // Index 2 is 家居 in the tab list checked above, the parent of the chosen 水杯.
        assertEquals(2, tabs.selectedTabPosition)
        Kit.waitUntil { "保温杯500ml" in Kit.texts(home) && "纯棉毛巾三条装" !in Kit.texts(home) }
        assertFalse("无线蓝牙耳机" in Kit.texts(home))

        Kit.tap(home, "保温杯500ml")
        val detail = Kit.next(home)
        // 发货地 appears only once the good's detail has loaded.
        Kit.see(detail, "发货地")
        assertEquals("保温杯500ml", detail.findViewById<TextView>(ViewIds.tvName).text.toString())
    }
}
