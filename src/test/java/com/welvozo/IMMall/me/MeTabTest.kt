/*
 * Tests HomeActivity's me tab under Robolectric against the stub server that ServerRule keeps for
 * each test. Each test registers and signs in a fresh account, then opens the tab with
 * MeKit.openMeTab. It then either works the tab's own views or follows the screens they start, and
 * MeKit.follow makes each started screen Phone.current so that later clicks and text lookups go to
 * it. Checks read either the screen (texts, toasts, view state) or the server through
 * MeKit.serverUser, which shows whether a change was actually stored.
 */
package com.welvozo.IMMall.me

import android.Manifest
import android.graphics.Bitmap
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.me.MeKit.click
import com.welvozo.IMMall.me.MeKit.clickRow
import com.welvozo.IMMall.me.MeKit.follow
import com.welvozo.IMMall.me.MeKit.openMeTab
import com.welvozo.IMMall.me.MeKit.root
import com.welvozo.IMMall.me.MeKit.waitText
import com.welvozo.IMMall.me.MeKit.waitToast
import com.welvozo.lanma.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/**
 * The h1200dp qualifier gives a 1200dp-tall screen, so more of the tab's rows are laid out at the
 * same time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MeTabTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own rule and the
     * rule.server it registers accounts on.
     */
    @get:Rule
    val rule = ServerRule()

    @Test
    fun profileShowsNameIdLevelAndNoVipBadgeBeforeVip() {
        val account = Session.registerAndSignIn(rule.server, "13800000001")
        val me = MeKit.meView(openMeTab())
        // The id label fills in only after the profile arrives, so it is polled as "ID:" plus the
        // accountId; the name is read directly only after that.
        Phone.waitUntil { me.findViewById<TextView>(R.id.tvId).text.toString() == "ID:" + account.user.accountId }
        assertEquals(account.user.nickName, me.findViewById<TextView>(R.id.tvName).text.toString())
        // No experience yet: the first level, and no VIP badge.
        Phone.waitUntil { me.findViewById<TextView>(R.id.tvLevel).text.toString() == "lv.1" }
        // isShown is false when the badge or any of its ancestors is not visible, so this passes
        // whichever of them hides it.
        assertFalse(me.findViewById<View>(R.id.tvVip).isShown)
    }

    @Test
    fun messageAssistantSwitchIsStoredAndShownAgain() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val home = openMeTab()
        // The switch is looked up inside the tagSysMsg row, so that this row's btnSwitch is the
        // one found and not another row's switch with the same id.
        home.findViewById<View>(R.id.tagSysMsg).findViewById<View>(R.id.btnSwitch).performClick()
        // The server is polled, not the switch, so the test passes only once the tap was sent and
        // stored as 1.
        Phone.waitUntil { MeKit.serverUser().appMsgAssistant == 1 }
        // Opened again, the tab shows the stored setting, and a tap still sends the change.
        val switch = openMeTab().findViewById<View>(R.id.tagSysMsg).findViewById<CompoundButton>(R.id.btnSwitch)
        // The second openMeTab builds a new HomeActivity, and its switch turns checked only after
        // the stored 1 has loaded.
        Phone.waitUntil { switch.isChecked }
        switch.performClick()
        // Tapping the now-checked switch must send 0 back to the server.
        Phone.waitUntil { MeKit.serverUser().appMsgAssistant == 0 }
    }

    @Test
    fun systemMessagesListNewestFirstAndOpenDetail() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val home = openMeTab()
        click(home, R.id.tagSystemMsg)
        val list = follow(home, SystemMessageActivity::class.java)
        waitText("会员功能上线")
        // Newest first means "会员功能上线" has a lower index in Phone.texts() than "欢迎使用".
        assertTrue(Phone.texts().indexOf("会员功能上线") < Phone.texts().indexOf("欢迎使用"))
        // Row 1 is the second message, which by the order just checked is "欢迎使用", so the detail
        // screen must show that text.
        clickRow(root(list), ViewIds.rvList, 1)
        follow(list, SystemMessageDetailActivity::class.java)
        waitText("欢迎使用")
    }

    @Test
    fun helpListLeadsToFeedbackThatNeedsPictureAndText() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val home = openMeTab()
        click(home, R.id.tagGongying)
        val help = follow(home, FeedBackAndHelpActivity::class.java)
        waitText("提交您的意见与建议")
        // Row 1 of the help list has to lead to FeedBackActivity, which follow asserts by class
        // name.
        clickRow(root(help), ViewIds.rvList, 1)
        val form = follow(help, FeedBackActivity::class.java)

        // With an empty form, the picture is validated first, so the missing-picture toast comes
        // before any text check.
        click(form, ViewIds.tvSure)
        waitToast("请选择图片")
        val app = RuntimeEnvironment.getApplication()
        // The media permissions are granted before the picture slot is tapped, so the picker opens
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        clickRow(root(form), ViewIds.rvPictureEvidence, 0)
        val png = File(app.cacheDir, "shot.png")
        // An 8x8 PNG is written for real, so the path handed over as the pick result is a readable
        // image file.
        FileOutputStream(png).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The picker's result is delivered by calling the selector's registered
        // onResultCallListener directly, as if the user had chosen the file.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { realPath = png.path; path = png.path; mimeType = "image/png" }))
        click(form, ViewIds.tvSure)
        waitToast("请输入反馈内容")
        MeKit.type(form, ViewIds.editContent, "希望增加夜间模式")
        click(form, ViewIds.tvSure)
        // After a successful submit the form finishes itself, which the assertion below checks.
        waitToast("反馈成功")
        assertTrue(form.isFinishing)
    }

    @Test
    fun aboutUsChecksForNewVersion() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val home = openMeTab()
        click(home, R.id.taAbount)
        val about = follow(home, AboutUsActivity::class.java)
        // Row 2 of the about list runs the version check; with no version on the server it reports
        // "已是最新版".
        clickRow(root(about), ViewIds.rvList, 2)
        waitToast("已是最新版")
        // Once a "9.0.0" version is on the server, the same row opens an update dialog instead of
        // showing the toast.
        rule.server.addVersion(1, 99, "9.0.0", "新功能", false, ByteArray(10))
        clickRow(root(about), ViewIds.rvList, 2)
        // Phone.dialog() stays null until the dialog appears, so safe calls are used; a missing
        // label turns into the text "null", which never matches "V9.0.0".
        Phone.waitUntil { Phone.dialog()?.findViewById<TextView>(ViewIds.tvVersion)?.text.toString() == "V9.0.0" }
    }
}
