/*
 * Checks how REST calls react to the server's 401 and 505 answers, using a user registered against
 * ServerRule's server. For 401, the saved token is overwritten so that the home screen's first
 * request is rejected. That must close the screen, show the expiry toast, start the login screen,
 * clear the token and turn auto login off. For 505, the user sets a pay password straight through
 * ImMallApi and then tries to open a VIP function they cannot afford, which must lead to a dialog
 * that offers a recharge.
 */
package com.tencent.qcloud.tuicore.util.net

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.bean.IMLoginUserInfo
import com.tencent.qcloud.tuicore.util.SPUtils
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.login.MainLoginActivity
import com.welvozo.IMMall.main.HomeActivity
import com.welvozo.IMMall.me.ApplicationCoinRechargeActivity
import com.welvozo.IMMall.me.VipFounctionActivity
import com.welvozo.IMMall.utils.ImMallApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What any REST call does with the server's 401 (session expired) and 505 (too few coins). */
@RunWith(RobolectricTestRunner::class)
class NetErrorTest {
    @get:Rule
    val rule = ServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun expiredSessionLogsOutToTheLoginScreen() {
        Session.registerAndSignIn(rule.server, "13800000031")
        // The server no longer knows the saved token.
        SPUtils.getInstance().put("userToken", "0123456789abcdef", true)
        val home = Phone.start(Intent(app, HomeActivity::class.java)).get().also { Phone.current = it }
        Phone.waitUntil { home.isFinishing }
        assertEquals("登录状态过期", ShadowToast.getTextOfLatestToast()?.toString())
        assertEquals(MainLoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        assertEquals("", SPUtils.getInstance().getString("userToken"))
        assertFalse(IMLoginUserInfo.getInstance().isAutoLogin)
    }

    @Test
    fun tooFewCoinsOffersRecharge() {
        Session.registerAndSignIn(rule.server, "13800000032")
        // The pay password is set beforehand so that the password dialog opened below accepts
        // "135790".
        Net.create(ImMallApi::class.java)
            .setPayPassword(mapOf("payPassword" to "135790", "payPasswordAgain" to "135790")).execute()
        val vip = Phone.start(Intent(app, VipFounctionActivity::class.java)).get().also { Phone.current = it }
        // The buy button works only once the VIP list has loaded from the server.
        Phone.waitUntil { (vip.findViewById<RecyclerView>(ViewIds.rvList).adapter?.itemCount ?: 0) > 0 }

        // A new user has no coins for a meal.
        Phone.click(vip.window.decorView, ViewIds.tvOpen)
        Phone.type(Phone.top(vip)!!, R.id.editPwd, "135790")
        Phone.waitUntil { Phone.texts().contains("去充值") }
        assertTrue(Phone.texts().contains("合亿币不足，请先充值"))
        // Confirming the dialog must start the coin recharge screen from the VIP screen.
        Phone.click(Phone.top(vip)!!, R.id.dialog_sure_btn)
        assertEquals(ApplicationCoinRechargeActivity::class.java.name,
            shadowOf(vip).nextStartedActivity.component?.className)
    }
}
