/*
 * Tests EditProfileActivity and the screens opened from it and from the me tab: nickname and
 * account id editing, the delivery address form with its area picker, and saving the QR card.
 * editProfile signs in, waits until the tab shows a name, taps the head and follows to the edit
 * screen. Editors that return a result pass it back through MeKit.returnResult. After that, the
 * edit screen's rows are polled for the new value and the server is queried to confirm the change
 * was stored.
 */
package com.welvozo.IMMall.me

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.util.net.Net
import com.welvozo.IMMall.ModifyTextActivity
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.me.MeKit.click
import com.welvozo.IMMall.me.MeKit.clickRow
import com.welvozo.IMMall.me.MeKit.follow
import com.welvozo.IMMall.me.MeKit.openMeTab
import com.welvozo.IMMall.me.MeKit.returnResult
import com.welvozo.IMMall.me.MeKit.root
import com.welvozo.IMMall.me.MeKit.serverUser
import com.welvozo.IMMall.me.MeKit.type
import com.welvozo.IMMall.me.MeKit.waitText
import com.welvozo.IMMall.me.MeKit.waitToast
import com.welvozo.IMMall.store.MyDeliveryAddressActivity
import com.welvozo.IMMall.utils.ImMallApi
import com.welvozo.lanma.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A 1200dp-tall screen, as in MeTabTest, keeps more rows laid out at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ProfileTest {
    @get:Rule
    val rule = ServerRule()

    private fun editProfile(): EditProfileActivity {
        Session.registerAndSignIn(rule.server, "13800000001")
        val home = openMeTab()
        val me = MeKit.meView(home)
        // The head is tapped only after the name has filled in, so the tab has loaded the user
        // before the edit screen opens.
        Phone.waitUntil { me.findViewById<TextView>(R.id.tvName).text.isNotEmpty() }
        Phone.click(me, R.id.ivHead)
        return follow(home, EditProfileActivity::class.java)
    }

    @Test
    fun nicknameChangedThroughTheTextEditor() {
        val edit = editProfile()
        // The row's right text fills in asynchronously, so it is polled rather than read once.
        Phone.waitUntil { edit.findViewById<TagLayout>(ViewIds.tagName).rightText.toString() == "用户0001" }
        click(edit, ViewIds.tagName)
        val editor = follow(edit, ModifyTextActivity::class.java)
        // The editor opens prefilled with the current name; first throws if no view shows it,
        // which fails the test on its own.
        assertEquals("用户0001", Phone.texts(editor).first { it == "用户0001" })
        type(editor, ViewIds.editContent, "小红")
        click(editor, R.id.tvRight)
        // Robolectric does not hand a finished screen's result to its parent by itself, so
        // returnResult delivers the code and intent that the editor set.
        returnResult(edit, editor)
        Phone.waitUntil { edit.findViewById<TagLayout>(ViewIds.tagName).rightText.toString() == "小红" }
        // Reading the server confirms the new name was sent, not only shown on the row.
        assertEquals("小红", serverUser().nickName)
    }

    @Test
    fun accountIdChangeThenWaitCountdown() {
        val edit = editProfile()
        click(edit, ViewIds.tagAccount)
        val page = follow(edit, ModifyUserAccountActivity::class.java)
        // The countdown label stays hidden until an id change has been made.
        assertTrue(!page.findViewById<View>(ViewIds.tvDay).isShown)
        click(page, R.id.tvRight)
        // Confirming with an empty field is rejected before any request is sent.
        waitToast("请输入新ID")
        type(page, ViewIds.editContent, "xiaohong88")
        click(page, R.id.tvRight)
        waitToast("修改成功")
        // The id page's result goes back to the edit screen, whose account row then shows the new
        // id.
        returnResult(edit, page)
        Phone.waitUntil { edit.findViewById<TagLayout>(ViewIds.tagAccount).rightText.toString() == "xiaohong88" }

        click(edit, ViewIds.tagAccount)
        follow(edit, ModifyUserAccountActivity::class.java)
        // Opened a second time, right after a change, the page shows the 30-day wait text.
        waitText("30天后可修改")
    }

    @Test
    fun addressNeedsAllFieldsAndAFourLevelArea() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val home = openMeTab()
        // Row 3 of the tab's menu list is expected to open the address list, which follow checks
        // by class.
        clickRow(MeKit.meView(home), R.id.rvMenuList, 3)
        val list = follow(home, MyDeliveryAddressActivity::class.java)
        click(list, ViewIds.tvAdd)
        val form = follow(list, AddAddressActivity::class.java)
        click(form, ViewIds.tvSave)
        // The empty form fails first on the receiver's name.
        waitToast("未填写收货人")
        type(form, ViewIds.editName, "张三")
        type(form, ViewIds.editPhone, "13800000001")
        type(form, ViewIds.editAddress, "科技园1号")
        click(form, ViewIds.tvSave)
        // With name, phone and street filled in, the area is the only field still missing.
        waitToast("未选择地区")

        click(form, ViewIds.tvArea)
        // The area picker is a dialog; the test waits until its list exists before choosing.
        Phone.waitUntil { Phone.dialog()?.findViewById<View>(ViewIds.rvList) != null }
        for (name in listOf("广东省", "深圳市", "南山区", "粤海街道")) {
            // Each pass looks up the dialog and its adapter again, so it sees the level that the
            // previous tap loaded; the row is found by label, not by a fixed position.
            val sheet = Phone.dialog()!!.window!!.decorView
            val shown = sheet.findViewById<RecyclerView>(ViewIds.rvList).adapter as AddAddressActivity.ShowAreaAdapter
            clickRow(sheet, ViewIds.rvList, shown.data.indexOfFirst { it.label == name })
        }
        // The four chosen levels are joined with hyphens in the area field.
        assertEquals("广东省-深圳市-南山区-粤海街道", form.findViewById<TextView>(ViewIds.tvArea).text.toString())
        click(form, ViewIds.tvSave)
        waitToast("添加成功")
        // single() fails on zero or on more than one address, so exactly one was saved; being the
        // user's only address, it is expected to be the default.
        val saved = Net.create(ImMallApi::class.java).listUserAddresses().execute().body()!!.data.single()
        assertEquals("粤海街道", saved.streetName)
        assertEquals("南山区", saved.areaName)
        assertTrue(saved.isDefault)
    }

    @Test
    fun qrCardIsSavedToTheGallery() {
        val edit = editProfile()
        click(edit, R.id.tagQRCard)
        val card = follow(edit, MyQRCardActivity::class.java)
        waitText("用户0001")
        // Write permission is granted before tapping save, so storing the image in the gallery is
        // not held up by a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(card, ViewIds.tvSave)
        waitToast("保存成功")
    }
}
