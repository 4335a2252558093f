/*
 * Drives the shop settings and customer screens under Robolectric against the rule's server, and
 * checks both what the screens show and what the server then holds, read back through Kit.api.
 * Each test registers accounts on rule.server, signs in as the shop owner last so that screens and
 * API calls act for the owner, and then starts a screen. The customer tests first have buyers pay
 * orders that name the owner's user id as shop, and those buyers then appear as the owner's
 * customers. Steps wait on visible text, toasts or server state because the screens answer
 * asynchronously.
 */
package com.welvozo.IMMall.store

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.welvozo.IMMall.Phone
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

/** 店铺管理 (MeFragment): shop name, link, QR code, and the shop's customers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class StoreSettingActivityTest {
    /**
     * JUnit applies this rule around each test method, and every test reads rule.server to
     * register users, pay orders and check results.
     */
    @get:Rule
    val rule = ServerRule()

    @Test
    fun shopIsRenamedItsLinkCopiedAndItsCodeShown() {
        val me = Session.registerAndSignIn(rule.server, "13800000001")
        val setting = Kit.start(StoreSettingActivity::class.java)
        // The rows are only clickable once the screen has loaded, so the test waits for the 店铺名称
        // row before clicking.
        Kit.waitUntil { Kit.texts(setting).contains("店铺名称") }
        Phone.click(setting.window.decorView, ViewIds.tagName)
        // The block gets the edit screen opened by the click. After 保存 the settings screen must
        // show the new name without being reopened.
        Kit.forResult(setting) { edit ->
            Phone.type(edit.window.decorView, ViewIds.editContent, "小张的店")
            Kit.tap(edit, "保存", row = false)
        }
        Kit.see(setting, "小张的店")

        Phone.click(setting.window.decorView, ViewIds.tagLink)
        Kit.waitToast("复制成功")
        val clip = setting.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied link must end with "shop/" and the signed-in owner's user id, so for user id
        // 7 it ends "…shop/7".
        assertTrue(clip.primaryClip!!.getItemAt(0).text.endsWith("shop/" + me.user.id))

        Phone.click(setting.window.decorView, ViewIds.tagQrcode)
        val code = Kit.next(setting)
        Kit.see(code, "小张的店")
        // The QR image is filled in only after the code screen opens, so the test waits until the
        // ImageView has a drawable.
        Kit.waitUntil { code.findViewById<ImageView>(ViewIds.ivCode).drawable != null }
    }

    /** Signs the shop owner in after two buyers, 小李 and 小王, came through the shop (its web page passes the owner along). */
    private fun twoCustomers() {
        // The owner is registered but not signed in yet. Each buyer signs in before paying, so the
        // order belongs to that buyer, while shop ties it to the owner.
        val owner = Session.register(rule.server, "13800000001")
        for ((mobile, name) in listOf("13800000002" to "小李", "13800000003" to "小王")) {
            Session.signIn(Session.register(rule.server, mobile, nickName = name))
            rule.server.payOrder(Kit.order(202, 2021, Kit.address(name, mobile), shop = owner.user.id))
        }
        // The owner is signed in last, so every screen and Kit.api call after this acts for the
        // shop owner.
        Session.signIn(owner)
    }

    /** Sets the customer's remark from its profile page. */
    private fun remark(profile: Activity, text: String) {
        Phone.click(profile.window.decorView, ViewIds.tagRemark)
        Kit.forResult(profile) { edit ->
            Phone.type(edit.window.decorView, ViewIds.editContent, text)
            Kit.tap(edit, "保存", row = false)
        }
        // The 设置成功 toast confirms that the server accepted the remark, and not only that the edit
        // screen closed.
        Kit.waitToast("设置成功")
    }

    /**
     * Lists the customerName of the first 20 blacklisted customers. After a remark this name is
     * the remark, so 小李 remarked 老客户 is listed as "老客户".
     */
    private fun black() = Kit.api.findBlackShopCustomers(mapOf("pageNum" to 0, "pageSize" to 20))
        .execute().body()!!.rows!!.map { it.customerName }

    @Test
    fun customersAreRemarkedBlacklistedAndRemoved() {
        twoCustomers()

        val list = Kit.start(CustomerListActivity::class.java)
        Kit.see(list, "小王")
        // Each row's tvEdit opens that customer's profile, which Kit.forResult hands to the block.
        Kit.row(list, "小李").findViewById<View>(R.id.tvEdit).performClick()
        Kit.forResult(list) { profile ->
            remark(profile, "老客户")
            // The switch is set pressed before the click, as a user's touch would leave it, and
            // then toggled to blacklist the customer.
            profile.findViewById<View>(ViewIds.tagAddBlackList).findViewById<CompoundButton>(R.id.btnSwitch).apply { isPressed = true; performClick() }
            // Waits until the server itself lists the customer, under its remark, as blacklisted.
            Kit.waitUntil { black() == listOf("老客户") }
            profile.finish()
        }
        // Blacklisted, the customer leaves the list.
        Kit.waitUntil { "小李" !in Kit.texts(list) && "老客户" !in Kit.texts(list) }

        // The first press shows the row checkboxes, as the ticking in
        // customerCheckedThenUncheckedIsNotRemoved relies on. The second press, with nothing
        // ticked, is refused with the toast.
        Phone.click(list.window.decorView, ViewIds.btnRemove)
        Phone.click(list.window.decorView, ViewIds.btnRemove)
        assertEquals("请选择一个客户", Kit.toast())
        Kit.row(list, "小王").findViewById<CompoundButton>(R.id.checkbox).performClick()
        Phone.click(list.window.decorView, ViewIds.btnRemove)
        Kit.waitToast("操作成功")
        Kit.waitUntil { "小王" !in Kit.texts(list) }
    }

    @Test
    fun remarkChangeIsAnnouncedForTheCustomersUserId() {
        twoCustomers()
        // Takes 小李's record from the non-blacklisted list, so its record id and customerId can be
        // compared with the event below.
        val li = Kit.api.findNotBlackShopCustomers(mapOf("pageNum" to 0, "pageSize" to 20)).execute().body()!!.rows!!
            .single { it.customerName == "小李" }
        // Contact screens listen for this event and update the friend it names.
        val told = mutableListOf<Map<String, Any>?>()
        val listener = ITUINotification { _, _, p -> told += p }
        // Every notification posted for this key and sub-key appends its parameter map to told.
        TUICore.registerEvent("eventFriendInfoChanged", "eventFriendRemarkChanged", listener)

        val list = Kit.start(CustomerListActivity::class.java)
        Kit.see(list, "小李")
        Kit.row(list, "小李").findViewById<View>(R.id.tvEdit).performClick()
        Kit.forResult(list) { profile ->
            remark(profile, "老客户")
            profile.finish()
        }
        // The listener is removed before the asserts, so it cannot collect events posted after
        // this flow.
        TUICore.unRegisterEvent(listener)
        // The record id and the user id differ; the friend is the user.
        assertNotEquals(li.id.toString(), li.customerId)
        // told.single() also requires that the remark was announced exactly once.
        assertEquals(li.customerId, told.single()!!["friendId"])
        assertEquals("老客户", told.single()!!["friendRemark"])
    }

    @Test
    fun customerCheckedThenUncheckedIsNotRemoved() {
        twoCustomers()

        val list = Kit.start(CustomerListActivity::class.java)
        Kit.see(list, "小王")
        Kit.see(list, "小李")
        Phone.click(list.window.decorView, ViewIds.btnRemove)
        // 小李 is ticked and unticked again; only 小王 stays ticked.
        Kit.row(list, "小李").findViewById<CompoundButton>(R.id.checkbox).apply { performClick(); performClick() }
        Kit.row(list, "小王").findViewById<CompoundButton>(R.id.checkbox).performClick()
        Phone.click(list.window.decorView, ViewIds.btnRemove)
        Kit.waitToast("操作成功")
        Kit.waitUntil { "小王" !in Kit.texts(list) }
        val left = Kit.api.findNotBlackShopCustomers(mapOf("pageNum" to 0, "pageSize" to 20)).execute().body()!!.rows!!
        // The server must still hold 小李, so the unticked row was not removed along with 小王.
        assertEquals(listOf("小李"), left.map { it.customerName })
        assertTrue("小李" in Kit.texts(list))
    }

    @Test
    fun blacklistedCustomerIsUnblockedFromCustomerSettings() {
        val owner = Session.register(rule.server, "13800000001")
        Session.signIn(Session.register(rule.server, "13800000002", nickName = "小李"))
        rule.server.payOrder(Kit.order(202, 2021, Kit.address("小李", "13800000002"), shop = owner.user.id))
        Session.signIn(owner)
        val customer = Kit.api.findNotBlackShopCustomers(mapOf("pageNum" to 0, "pageSize" to 20)).execute().body()!!.rows!!.single()
        // Blacklists the customer directly through the API by its record id, so the test starts
        // from an already blacklisted customer.
        Kit.api.updateShopCustomerBlack(mapOf("id" to customer.id, "isBlack" to 1L)).execute()

        val setting = Kit.start(StoreSettingActivity::class.java)
        Phone.click(setting.window.decorView, R.id.tagCustomerSetting)
        val profile = Kit.next(setting)
        Phone.click(profile.window.decorView, ViewIds.tagBlackList)
        // The blacklist screen is reached from the settings screen through the customer settings
        // page.
        val list = Kit.next(profile)
        Kit.see(list, "小李")
        Kit.row(list, "小李").findViewById<View>(R.id.tvDelete).performClick()
        // Deleting from the blacklist asks for confirmation; 确定 confirms it.
        Kit.tap(list, "确定", row = false)
        // Both the server's blacklist and the screen must drop 小李.
        Kit.waitUntil { black().isEmpty() && "小李" !in Kit.texts(list) }
    }

    @Test
    fun customerIsDeletedFromItsOwnPage() {
        val owner = Session.register(rule.server, "13800000001")
        Session.signIn(Session.register(rule.server, "13800000002", nickName = "小李"))
        rule.server.payOrder(Kit.order(202, 2021, Kit.address("小李", "13800000002"), shop = owner.user.id))
        Session.signIn(owner)

        val list = Kit.start(CustomerListActivity::class.java)
        Kit.see(list, "小李")
        // The first load's refresh has settled, else the refresh on return is ignored.
        Kit.waitUntil { list.findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).state == RefreshState.None }
        Kit.row(list, "小李").findViewById<View>(R.id.tvEdit).performClick()
        Kit.forResult(list) { profile ->
            Phone.click(profile.window.decorView, ViewIds.tvDelete)
            // The confirm button belongs to the dialog's window, so it is found under
            // Phone.top(profile) and not under the activity's decor view.
            Phone.click(Phone.top(profile)!!, R.id.dialog_sure_btn)
        }
        Kit.waitUntil { "小李" !in Kit.texts(list) }
    }
}
