/*
 * Drives the login flow screen by screen against the server held by ServerRule, from the splash
 * through MainLoginActivity, the AddRegiserInfoActivity profile form and HomeActivity. Each hop
 * takes the same two steps: waitForStart pulls the wanted intent off the previous screen's
 * started-activity queue, then Phone.start turns it into a live screen that becomes Phone.current.
 * SMS codes are read back from rule.server only after the success toast. State shared between
 * steps includes the stored firstLaunch flag, the IMLoginUserInfo singleton and the latest toast,
 * which some helpers reset before acting.
 */
package com.welvozo.IMMall.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.TextView
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.tuicore.bean.IMLoginUserInfo
import com.tencent.qcloud.tuicore.util.SPUtils
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.main.HomeActivity
import com.welvozo.IMMall.me.AddRegiserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.luck.picture.lib.utils.DoubleUtils
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val rule = ServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** Waits until [from] starts a screen of [type] (skipping others) and returns its intent. */
    private fun waitForStart(from: Activity, type: Class<*>): Intent {
        // Holds the match across evaluations of the predicate, so a found intent is kept even if
        // the queue is empty on a later pass.
        var found: Intent? = null
        Phone.waitUntil {
            while (found == null) {
                // Reading nextStartedActivity removes the intent, so starts of other classes are
                // consumed and lost here; an empty queue breaks out and the predicate reports
                // false.
                val next = shadowOf(from).nextStartedActivity ?: break
                if (next.component?.className == type.name) found = next
            }
            found != null
        }
        return found!!
    }

    /** From the launcher, with consent given before: the login screen the splash opens. */
    private fun openLogin(): Activity {
        // Stored with a synchronous commit before Phone.launch, so the flag is already in place
        // when the splash starts.
        SPUtils.getInstance().put("firstLaunch", false, true)
        val splash = Phone.launch().get()
        val login = Phone.start(waitForStart(splash, MainLoginActivity::class.java)).get()
        Phone.current = login
        // Returns only once the account field is shown, so callers can type into it at once.
        Phone.waitUntil { login.findViewById<TextView>(ViewIds.editId)?.isShown == true }
        return login
    }

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    private fun root(a: Activity) = a.window.decorView

    private fun getCode(login: Activity, phone: String): String {
        Phone.type(root(login), ViewIds.editId, phone)
        // Clearing the latest toast first stops the wait from matching a success toast left by an
        // earlier request, as with the second getCode call in the first test.
        ShadowToast.reset()
        Phone.click(root(login), ViewIds.tvGetCode)
        Phone.waitUntil { toast() == "获取验证码成功" }
        // Read after the success toast, so this is the code just sent to this phone.
        return rule.server.lastSmsCode(phone)
    }

    private fun pngFile(): File {
        val file = File(app.cacheDir, "avatar.png")
        // Writes an 8x8 ARGB PNG at quality 100, replacing any earlier avatar.png, to act as the
        // cropped picture.
        FileOutputStream(file).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Test
    fun newNumberRegistersWithSmsCodeThenLogsInAgainStraightHome() {
        val phone = "13800000011"
        val login = openLogin()
        Phone.type(root(login), ViewIds.editCode, getCode(login, phone))
        // ivCheck is the agreement tick; the form-check test shows login is refused without it.
        Phone.click(root(login), ViewIds.ivCheck)
        Phone.click(root(login), ViewIds.tvLogin)

        // A new account completes its profile first.
        val ask = waitForStart(login, AddRegiserInfoActivity::class.java)
        val form = Phone.start(ask).get().also { Phone.current = it }
        Phone.type(root(form), ViewIds.editName, "小明")
        Phone.type(root(form), ViewIds.editPwd, "pw1234")
        Phone.type(root(form), ViewIds.editConfirmPwd, "pw1234")
        Phone.click(root(form), ViewIds.tvSure)
        // All text fields are filled, yet confirm still stops at the avatar check.
        assertEquals("请选择头像", toast())
        // The avatar: the gallery (granted) hands back its cropped pick.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // (The picker ignores a tap within 600 ms of its last one, kept statically across tests.)
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        // Advancing the main looper clock by a second puts the next tap well past 600 ms after the
        // zeroed time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Phone.click(root(form), ViewIds.ivPic)
        // Hands the picker's result listener one item whose cutPath is the new PNG, in place of
        // choosing from the gallery UI.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { cutPath = pngFile().path }))
        Phone.click(root(form), ViewIds.tvSure)
        Phone.waitUntil { form.isFinishing }
        // The form only finishes with RESULT_OK after the avatar is set; Robolectric does not pass
        // that result to login by itself, hence receiveResult next.
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)

        shadowOf(login).receiveResult(ask, Activity.RESULT_OK, null)
        waitForStart(login, HomeActivity::class.java)
        assertTrue(login.isFinishing)
        // Reads the profile back through the app's own API client; body()!! throws if the response
        // has no body.
        val user = Net.create(UserApi::class.java).getUserInfo().execute().body()!!.data
        assertEquals("小明", user.nickName)
        // The avatar must come back as an http URL, not the local cache path that was picked.
        assertTrue(user.headImage!!.startsWith("http"))
        assertEquals(rule.server.userIdOfMobile(phone), IMLoginUserInfo.getInstance().userId)
        assertTrue(IMLoginUserInfo.getInstance().isAutoLogin)

        // The same number again: the phone is remembered, and the account needs no profile.
        while (shadowOf(login).nextStartedActivity != null) continue
        val again = Phone.start(Intent(app, MainLoginActivity::class.java)).get().also { Phone.current = it }
        Phone.waitUntil { again.findViewById<TextView>(ViewIds.editId)?.isShown == true }
        // The number typed on the first pass is shown again without typing.
        assertEquals(phone, again.findViewById<TextView>(ViewIds.editId).text.toString())
        Phone.type(root(again), ViewIds.editCode, getCode(again, phone))
        Phone.click(root(again), ViewIds.ivCheck)
        Phone.click(root(again), ViewIds.tvLogin)
        // Peeking leaves the intent queued, so the next line can check that the first screen
        // started is Home, with no profile form.
        Phone.waitUntil { shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }

    @Test
    fun accountAndPasswordLogIn() {
        // Account created on the server with a password, so only the password path is tested here.
        val account = Session.register(rule.server, "13800000012", password = "secret1")
        val login = openLogin()
        Phone.click(root(login), ViewIds.tvSwitchPwdLogin)
        // Switching to password mode hides the get-code button and shows forgot-password.
        assertFalse(login.findViewById<TextView>(ViewIds.tvGetCode).isShown)
        assertTrue(login.findViewById<TextView>(ViewIds.tvForgetPwd).isShown)

        Phone.type(root(login), ViewIds.editId, account.user.accountId)
        // In password mode the code field takes the password.
        Phone.type(root(login), ViewIds.editCode, "wrong1")
        Phone.click(root(login), ViewIds.ivCheck)
        Phone.click(root(login), ViewIds.tvLogin)
        // Errors the server decides are awaited, while local checks such as the agreement toast
        // are asserted right after the click.
        Phone.waitUntil { toast() == "密码错误" }

        Phone.type(root(login), ViewIds.editCode, "secret1")
        Phone.click(root(login), ViewIds.tvLogin)
        waitForStart(login, HomeActivity::class.java)
        assertEquals(account.user.id, IMLoginUserInfo.getInstance().userId)
    }

    @Test
    fun loginFormChecksPhoneAgreementAccountAndCode() {
        val login = openLogin()
        // Ten digits fail the local phone check, and no SMS reaches the server.
        Phone.type(root(login), ViewIds.editId, "1380000001")
        Phone.click(root(login), ViewIds.tvGetCode)
        assertEquals("请输入正确的手机号", toast())
        assertNull(rule.server.lastSmsCode("1380000001"))

        val code = getCode(login, "13800000013")
        // Always types a wrong code: 111111 if the real one is 000000, otherwise 000000.
        Phone.type(root(login), ViewIds.editCode, if (code == "000000") "111111" else "000000")
        Phone.click(root(login), ViewIds.tvLogin)
        // The agreement is checked before the code goes to the server, so this toast appears at
        // once.
        assertEquals("请勾选并阅读服务协议", toast())

        Phone.click(root(login), ViewIds.ivCheck)
        Phone.click(root(login), ViewIds.tvLogin)
        Phone.waitUntil { toast() == "验证码错误" }
        // A failed code creates no account for the number.
        assertNull(rule.server.userIdOfMobile("13800000013"))

        // "12345" is neither a valid phone nor an account, so login is refused locally and,
        // through the whole test, nothing is started.
        Phone.type(root(login), ViewIds.editId, "12345")
        Phone.click(root(login), ViewIds.tvLogin)
        assertEquals("请输入正确账号或手机号", toast())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun registerFormChecksEachField() {
        // Opens the profile form directly with an empty name and the given head URL, bypassing
        // login.
        fun form(head: String) = Phone.start(Intent(app, AddRegiserInfoActivity::class.java)
            .putExtra("key_name", "").putExtra("key_url_head", head)).get().also { Phone.current = it }
        val noAvatar = form("")
        Phone.click(root(noAvatar), ViewIds.tvSure)
        assertEquals("请选择头像", toast())

        val f = form("http://127.0.0.1/files/head.png")
        // Each step fills one more field, then confirm must report the next missing one: nothing
        // gives the nickname toast, then password, confirmation, and finally abc123 against abc124
        // gives the mismatch.
        val steps = listOf(
            "请输入昵称" to {},
            "请输入密码" to { Phone.type(root(f), ViewIds.editName, "小红") },
            "请再次输入密码" to { Phone.type(root(f), ViewIds.editPwd, "abc123") },
            "两次密码不一致" to { Phone.type(root(f), ViewIds.editConfirmPwd, "abc124") },
        )
        for ((expected, fill) in steps) {
            fill()
            Phone.click(root(f), ViewIds.tvSure)
            assertEquals(expected, toast())
        }
        // None of these failures closes the form.
        assertFalse(f.isFinishing)
    }

    @Test
    fun oneTapUnavailableShowsTheSmsTab() {
        val login = openLogin() as MainLoginActivity
        // With no SIM number set, one-tap login is unavailable, so the SMS tab shows and the
        // one-tap button stays hidden.
        assertTrue(login.codeLoginFragment.isVisible)
        assertFalse(login.findViewById<TextView>(ViewIds.tvMobileAutoLogin).isShown)
        assertTrue(Phone.texts().contains("手机号登录"))
    }

    @Test
    fun oneTapLogsInWithTheSimsNumber() {
        val account = Session.register(rule.server, "13800000015")
        // Gives the shadow TelephonyManager the registered number, so the login screen goes on to
        // Home with no taps.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number(account.mobile)
        val login = openLogin()
        waitForStart(login, HomeActivity::class.java)
        assertEquals(account.user.id, IMLoginUserInfo.getInstance().userId)
    }

    @Test
    fun restartLogsInWithSavedImCredentialsOrFallsBackToLogin() {
        // Leaves saved IM credentials, so the splash can go straight to Home.
        Session.registerAndSignIn(rule.server, "13800000014")
        SPUtils.getInstance().put("firstLaunch", false, true)
        val splash = Phone.launch().get()
        waitForStart(splash, HomeActivity::class.java)
        assertTrue(splash.isFinishing)

        // An invalid signature makes the saved-credential login fail on the next launch, so the
        // splash falls back to the login screen with a failure toast.
        IMLoginUserInfo.getInstance().userSig = "not-a-signature"
        val again = Phone.launch().get()
        waitForStart(again, MainLoginActivity::class.java)
        assertTrue(toast()!!.startsWith("登录失败"))
        assertTrue(again.isFinishing)
    }
}
