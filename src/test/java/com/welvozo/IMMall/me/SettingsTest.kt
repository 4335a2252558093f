/*
 * Drives SettingActivity and the screens below it: the do-not-disturb and privacy switches,
 * binding a reserve phone with an SMS code, font size, log out, and the moments settings.
 * settings() signs in and follows the me tab's setting row, while the font and moments helpers
 * start GeneralActivity directly from the application. Results are checked on the server through
 * serverUser, in SPUtils preferences, in UserManager's local user, or through the app's own API. A
 * test that changes the font then walks the activity stack back to a recreated HomeActivity and
 * checks that the find tab still refreshes at the new scale.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tencent.qcloud.tuicore.util.ActivityUtils
import com.tencent.qcloud.tuicore.util.SPUtils
import com.tencent.qcloud.tuicore.util.UserManager
import com.tencent.qcloud.tuicore.util.net.Net
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.find.Find
import com.welvozo.IMMall.main.HomeActivity
import com.welvozo.IMMall.me.MeKit.click
import com.welvozo.IMMall.me.MeKit.clickRow
import com.welvozo.IMMall.me.MeKit.follow
import com.welvozo.IMMall.me.MeKit.openMeTab
import com.welvozo.IMMall.me.MeKit.root
import com.welvozo.IMMall.me.MeKit.serverUser
import com.welvozo.IMMall.me.MeKit.tapSwitch
import com.welvozo.IMMall.me.MeKit.type
import com.welvozo.IMMall.me.MeKit.waitToast
import com.welvozo.IMMall.utils.ImMallApi
import com.welvozo.lanma.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val rule = ServerRule()

    private fun settings(): SettingActivity {
        Session.registerAndSignIn(rule.server, "13800000001")
        val home = openMeTab()
        click(home, R.id.tagSetting)
        return follow(home, SettingActivity::class.java)
    }

    @Test
    fun doNotDisturbSwitchIsStored() {
        val setting = settings()
        // The switch is tapped only after userBean has loaded, so the tap flips the loaded value
        // and not a default.
        Phone.waitUntil { setting.userBean != null }
        // The switch starts off (a new user is not muted) and turns muting on; the
        // invite-to-group flag is another setting and stays on.
        tapSwitch(root(setting), 1)
        // The server is polled until the muting flag is stored as 1.
        Phone.waitUntil { serverUser().appMsgDisturb == 1 }
        // inviteToGroup must still be 1, which shows the tap changed only its own field.
        assertEquals(1, serverUser().inviteToGroup)
    }

    @Test
    fun privacySwitchesAreStored() {
        val setting = settings()
        // Row 4 of the settings list is expected to open PrivacySettingActivity.
        clickRow(root(setting), ViewIds.rvList, 4)
        val privacy = follow(setting, PrivacySettingActivity::class.java)
        val rows = privacy.findViewById<RecyclerView>(ViewIds.rvList)
        // The switches show the stored settings (on) once they have loaded.
        Phone.waitUntil { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<Switch>(R.id.btnSwitch)?.isChecked == true }
        // Tapping the first switch turns friend verification off, so the server should store
        // addFriendVerify as 0.
        tapSwitch(root(privacy), 0)
        Phone.waitUntil { serverUser().addFriendVerify == 0 }
        // The other privacy flag, inviteToGroup, must be left at 1.
        assertEquals(1, serverUser().inviteToGroup)
    }

    @Test
    fun reservePhoneNeedsCodeThenBindsAndUnbinds() {
        val setting = settings()
        clickRow(root(setting), ViewIds.rvList, 4)
        val privacy = follow(setting, PrivacySettingActivity::class.java)
        // Row 3 of the privacy list opens the reserve-phone page.
        clickRow(root(privacy), ViewIds.rvList, 3)
        val page = follow(privacy, SetLineNotifyPhoneActivity::class.java)
        type(page, ViewIds.editPhone, "13900000009")
        click(page, ViewIds.tvGetCode)
        // The stub server records each code it sends, so the test waits for one sent to this
        // number.
        Phone.waitUntil { rule.server.lastSmsCode("13900000009") != null }
        click(page, R.id.tvRight)
        // Submitting with a number but no code is rejected with a toast.
        waitToast("请输入验证码")
        // The code is read from the stub server, the same way a user would read it from the SMS.
        type(page, ViewIds.editCode, rule.server.lastSmsCode("13900000009")!!)
        click(page, R.id.tvRight)
        waitToast("设置成功")
        // After a successful submit, the bound number is stored as reserveMobile on the server.
        assertEquals("13900000009", serverUser().reserveMobile)

        // Opened again, the page shows the bound number with an unbind button.
        val again = Phone.start(Intent(privacy, SetLineNotifyPhoneActivity::class.java)).get().also { Phone.current = it }
        // The unbind button shows only once the page has loaded the bound number.
        Phone.waitUntil { again.findViewById<android.view.View>(ViewIds.tvUnBindPhone).isShown }
        click(again, ViewIds.tvUnBindPhone)
        waitToast("解绑成功")
        // After unbinding, the server holds no reserve number.
        assertNull(serverUser().reserveMobile)
    }

    @Test
    fun largeFontIsRemembered() {
        Session.registerAndSignIn(rule.server, "13800000001")
        // 通用 as SettingActivity opens it (a font change recreates every open screen).
        val general = Phone.start(Intent(RuntimeEnvironment.getApplication(), GeneralActivity::class.java)).get()
        // tagCircleLoadSet is expected to open the font size screen, which follow checks by class.
        click(general, ViewIds.tagCircleLoadSet)
        val font = follow(general, AppFontSizeSettingActivity::class.java)
        // tvFont2 selects the large size, and tvRight confirms the choice and closes the screen.
        click(font, ViewIds.tvFont2)
        click(font, R.id.tvRight)
        // The default of 1f means a missing write reads as 1.0 and fails against 1.2.
        assertEquals(1.2f, SPUtils.getInstance().getFloat("fontScale", 1f))
        assertTrue(font.isFinishing)
    }

    @Test
    fun largeFontRecreatesTheOpenHomeScreen() {
        // A second account, "老李", is created so that its circle can later appear in the hall.
        val owner = Find.account(rule.server, "13800000002", "老李")
        val setting = settings()
        // Row 3 of the settings list is the general screen, reached here the way a user gets
        // there.
        clickRow(root(setting), ViewIds.rvList, 3)
        val general = follow(setting, GeneralActivity::class.java)
        click(general, ViewIds.tagCircleLoadSet)
        val font = follow(general, AppFontSizeSettingActivity::class.java)
        click(font, ViewIds.tvFont2)
        click(font, R.id.tvRight)
        // Back on the home screen, built again at the new scale, the find tab's pull refreshes the hall.
        while (ActivityUtils.getTopActivity() !is HomeActivity) ActivityUtils.getTopActivity()!!.finish()
        // Phone.current is set to the HomeActivity now on top, so that later lookups use it.
        val home = ActivityUtils.getTopActivity()!!.also { Phone.current = it }
        Phone.click(root(home), ViewIds.btn_find)
        // The first automatic refresh has to finish before the circle is created, so the circle
        // can only arrive through the manual autoRefresh below.
        Find.await { Find.findFragment(home).smartRefreshLayout!!.state == RefreshState.None }
        Find.api(owner) { createUserCircle(mapOf("name" to "咖啡圈", "introduce" to "聊咖啡", "isPublic" to true)) }
        Find.findFragment(home).smartRefreshLayout!!.autoRefresh()
        // Seeing "咖啡圈" shows that the recreated find tab loads and shows fresh data.
        Find.await { Find.shows("咖啡圈") }
    }

    @Test
    fun logOutAsksFirstThenEndsTheSession() {
        val setting = settings()
        click(setting, ViewIds.tagLogOut)
        // Log out asks for confirmation first; nothing changes until the confirm button is tapped.
        MeKit.waitText("确定要退出APP？")
        click(setting, R.id.dialog_sure_btn)
        // The local user is cleared, and the stored token is expected to be the empty string.
        Phone.waitUntil { UserManager.getLocalUser() == null }
        assertEquals("", SPUtils.getInstance().getString("userToken"))
    }

    /** 朋友圈's settings, reached from 通用 as SettingActivity opens it. */
    private fun momentsSettings(): FriendGroupActivity {
        // GeneralActivity is started directly from the application, not through the settings list.
        val general = Phone.start(Intent(RuntimeEnvironment.getApplication(), GeneralActivity::class.java)).get()
        click(general, ViewIds.tagZone)
        return follow(general, FriendGroupActivity::class.java)
    }

    @Test
    fun momentsClearPeriodLeavesPayPasswordUnset() {
        Session.registerAndSignIn(rule.server, "13800000001")
        // 朋友圈's auto-clear row.
        val moments = momentsSettings()
        // tagAutoClear opens the auto-clear period list.
        click(moments, ViewIds.tagAutoClear)
        val clear = follow(moments, FriendGroupClearTimeActivity::class.java)
        // Row 2 of the period list is chosen; the checks below look at the pay password, not at
        // the period.
        clickRow(root(clear), ViewIds.rvList, 2)
        // The setting's answer has no sign on the screen: let it arrive.
        Thread.sleep(500)
        // waitUntil { true } runs whatever is queued on the main looper, so the answer that
        // arrived during the sleep is handled before the check.
        Phone.waitUntil { true }
        // The user still has no pay password.
        assertTrue(UserManager.getLocalUser()!!.payPassword.isNullOrEmpty())
    }

    @Test
    fun allMomentsAreCleared() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val api = Net.create(ImMallApi::class.java)
        // Two moments are published through the API first, so there is something to clear.
        for (text in listOf("第一条", "第二条")) {
            api.publishMoments(mapOf("textContent" to text, "viewPermission" to 0, "valueType" to 0)).execute()
        }
        val moments = momentsSettings()
        click(moments, ViewIds.tagClearAll)
        // Clear-all asks for confirmation, and the confirm button sends the delete.
        click(moments, R.id.dialog_sure_btn)
        waitToast("删除成功")
        // The server's total for the user's own moments must drop to 0.
        assertEquals(0, api.listMomentsByMe(mapOf("pageNum" to 0, "pageSize" to 20)).execute().body()!!.total)
    }
}
