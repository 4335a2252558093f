/*
 * Tests the account security screens: changing the password, changing the phone number, cancelling
 * the account, and setting security questions and then using them to reset a forgotten password.
 * Each test begins in accountSecurity(), which signs in the fixed phone and walks from the Me tab
 * through settings to AccountSecurityActivity. MeKit.follow takes each next screen from the one
 * before it. Outcomes are checked on the server: canLogIn calls the password-login API directly,
 * and lastSmsCode and userIdOfMobile read server state. The h1200dp qualifier matters because
 * findViewHolderForAdapterPosition returns only rows that are laid out, and the tests reach three
 * list rows that way.
 */
package com.welvozo.IMMall.me

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.NetCode
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.me.MeKit.click
import com.welvozo.IMMall.me.MeKit.clickRow
import com.welvozo.IMMall.me.MeKit.follow
import com.welvozo.IMMall.me.MeKit.returnResult
import com.welvozo.IMMall.me.MeKit.root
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class AccountTest {
    @get:Rule
    val rule = ServerRule()

    private val phone = "13800000001"

    /**
     * True only when the login response code equals ERROR_CODE_OK; body()!! throws if the response
     * has no body.
     */
    private fun canLogIn(password: String) = Net.create(ImMallApi::class.java).loginByPassword(
        mapOf("mobile" to phone, "password" to password, "deviceId" to "", "macAddress" to "")
    ).execute().body()!!.code == NetCode.ERROR_CODE_OK

    /** Me tab -> 设置 -> 账号安全. */
    private fun accountSecurity(): AccountSecurityActivity {
        // The tests below use abc123 as this account's current password.
        Session.registerAndSignIn(rule.server, phone)
        val home = MeKit.openMeTab()
        click(home, R.id.tagSetting)
        val setting = follow(home, SettingActivity::class.java)
        clickRow(root(setting), ViewIds.rvList, 0)
        return follow(setting, AccountSecurityActivity::class.java)
    }

    private fun fillPasswords(a: Activity, old: String?, new: String, again: String) {
        // A null old password skips that field, as the forgotten-password form is filled; an empty
        // string types nothing, which gives the missing-old-password toast.
        old?.let { type(a, ViewIds.editOldPassword, it) }
        type(a, ViewIds.editNewPassword, new)
        type(a, ViewIds.editConfirmNewPassword, again)
        click(a, ViewIds.tvSure)
    }

    @Test
    fun changePasswordWithTheOldOne() {
        val security = accountSecurity()
        clickRow(root(security), ViewIds.rvList, 1)
        val menu = follow(security, LoginPwdSettingActivity::class.java)
        click(menu, ViewIds.tagModifyPwd)
        val form = follow(menu, ModifyPasswordActivity::class.java)
        // The checks run in order: missing old password, then mismatched new ones, and only then
        // the server's old-password check.
        fillPasswords(form, "", "new123", "new123")
        waitToast("请输入旧密码")
        fillPasswords(form, "abc123", "new123", "new124")
        waitToast("两次密码不一致")
        fillPasswords(form, "wrong1", "new123", "new123")
        waitToast("旧密码错误")
        fillPasswords(form, "abc123", "new123", "new123")
        waitToast("密码修改成功")
        assertTrue(canLogIn("new123"))
    }

    @Test
    fun changePhoneWithOldThenNewNumbersCode() {
        val security = accountSecurity()
        clickRow(root(security), ViewIds.rvList, 0)
        val page = follow(security, ModifyPhoneActivity::class.java)
        Phone.waitUntil { page.findViewById<EditText>(ViewIds.editPhone).text.toString() == phone }
        // Remembers any code sent before, so the wait below accepts only a new one; this is null
        // if none was sent.
        val loginCode = rule.server.lastSmsCode(phone)
        click(page, ViewIds.tvGetCode)
        Phone.waitUntil { rule.server.lastSmsCode(phone) != loginCode }
        click(page, ViewIds.tvSure)
        waitToast("请输入验证码")
        type(page, ViewIds.editCode, rule.server.lastSmsCode(phone)!!)
        click(page, ViewIds.tvSure)
        // After the old number is verified, the same page switches to its confirm-change stage for
        // the new number.
        Phone.waitUntil { page.findViewById<TextView>(ViewIds.tvSure).text.toString() == "确认更换" }

        val next = "13900000002"
        type(page, ViewIds.editPhone, next)
        click(page, ViewIds.tvGetCode)
        Phone.waitUntil { rule.server.lastSmsCode(next) != null }
        type(page, ViewIds.editCode, rule.server.lastSmsCode(next)!!)
        click(page, ViewIds.tvSure)
        waitToast("修改成功")
        assertEquals(rule.server.userIdOfMobile(next), MeKit.serverUser().id)
        // The old number no longer maps to any user.
        assertNull(rule.server.userIdOfMobile(phone))
    }

    @Test
    fun cancelAccountByPassword() {
        val security = accountSecurity()
        // Cancelling the account starts with choosing a validation way; row 0 is the password.
        click(security, ViewIds.tagLogOut)
        val choose = follow(security, ForgetPwdChooseValidateTypeActivity::class.java)
        clickRow(root(choose), ViewIds.rvList, 0)
        val page = follow(choose, ValidateLoginPwdActivity::class.java)
        click(page, R.id.tvRight)
        waitToast("请输入登录密码")
        type(page, ViewIds.editPassword, "wrong1")
        click(page, R.id.tvRight)
        waitToast("密码错误")
        type(page, ViewIds.editPassword, "abc123")
        click(page, R.id.tvRight)
        // The account is gone on the server before the page closes.
        Phone.waitUntil { rule.server.userIdOfMobile(phone) == null }
        Phone.waitUntil { page.isFinishing }
    }

    @Test
    fun securityQuestionsSetThenForgottenPasswordResetByAnswers() {
        // 账号安全 -> 密保问题设置: the hidden middle digits of the phone, then the setup (none set yet).
        val security = accountSecurity()
        clickRow(root(security), ViewIds.rvList, 3)
        val open = follow(security, OpenSecurityproblemActivity::class.java)
        // Shows the phone's first three digits, 138.
        Phone.waitUntil { open.findViewById<TextView>(ViewIds.tvMobilePre).text.toString() == "138" }
        type(open, ViewIds.editPwd, "0000")
        click(open, ViewIds.tvSure)
        val see = follow(open, ValidateSecurityproblemActivity::class.java)
        waitToast("未设置密保")
        val app = RuntimeEnvironment.getApplication()
        val set = follow(see, SetSecurityProblemActivity::class.java)
        click(set, ViewIds.tvNext)
        waitToast("请选择密保问题")
        val rows = set.findViewById<RecyclerView>(ViewIds.rvList)
        for (i in 0..2) {
            // Kept so the wait accepts only a popup opened by this tap, not the previous row's.
            val before = shadowOf(app).latestPopupWindow
            // The question list loads in the background; until then a tap offers nothing.
            Phone.waitUntil {
                // Taps the row's question each time the predicate runs and succeeds once a
                // different popup is showing.
                rows.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(ViewIds.tvQuestion)?.performClick()
                shadowOf(app).latestPopupWindow.let { it != null && it !== before && it.isShowing }
            }
            // Picks the first question in the popup for each of the three rows.
            clickRow(shadowOf(app).latestPopupWindow.contentView, ViewIds.rvQuestionList, 0)
        }
        click(set, ViewIds.tvNext)
        waitToast("请选择密保答案")
        val answers = listOf("张三", "李四", "北京")
        // Answers are set on the row EditTexts directly.
        for (i in 0..2) rows.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<EditText>(ViewIds.editAnswer).setText(answers[i])
        click(set, ViewIds.tvNext)
        Phone.waitUntil { set.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(set).resultCode)

        // Forgotten password: 修改密码 -> 忘记密码 -> first way -> phone -> answers -> new password.
        val menu = Phone.start(Intent(app, LoginPwdSettingActivity::class.java)).get()
        click(menu, ViewIds.tagForgetPwd)
        val choose = follow(menu, ForgetPwdChooseValidateTypeActivity::class.java)
        clickRow(root(choose), ViewIds.rvList, 0)
        val input = follow(choose, InputPhoneActivity::class.java)
        // Seven digits fail the phone check.
        type(input, ViewIds.editPhone, "1380000")
        click(input, R.id.tvRight)
        waitToast("请输入正确手机号码")
        type(input, ViewIds.editPhone, phone)
        click(input, R.id.tvRight)
        Phone.waitUntil { shadowOf(input).peekNextStartedActivity() != null }
        val check = follow(input, ValidateSecurityproblemActivity::class.java)
        val list = check.findViewById<RecyclerView>(ViewIds.rvList)
        // A known question text appearing shows the saved questions have loaded.
        Phone.waitUntil { Phone.texts().contains("您母亲的姓名是？") }
        fun answer(values: List<String>) {
            for (i in 0..2) list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<EditText>(ViewIds.editAnswer).setText(values[i])
            click(check, ViewIds.tvSure)
        }
        // Only the third answer differs, and that is enough to be rejected.
        answer(listOf("张三", "李四", "上海"))
        waitToast("密保答案错误")
        answer(answers)
        Phone.waitUntil { check.isFinishing }
        // Results go back up the chain by hand, check to input and then input to choose, after
        // which choose opens the password form.
        returnResult(input, check)
        returnResult(choose, input)
        val form = follow(choose, ModifyPasswordActivity::class.java)
        fillPasswords(form, null, "new456", "new456")
        waitToast("密码修改成功")
        assertTrue(canLogIn("new456"))
    }
}
