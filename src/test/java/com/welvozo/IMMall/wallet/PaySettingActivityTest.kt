/*
 * Checks the pay password screens: setting a first password, changing it after proving the old
 * one, and resetting a forgotten one with an SMS code. Each password screen acts as soon as a full
 * entry is typed, with no button, and the tests read the outcome from toasts and page prompts. The
 * end state is then checked on the server with checkPayPassword, which answers code 200 for the
 * current password and 500 otherwise.
 */
package com.welvozo.IMMall.wallet

import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.store.Kit
import com.welvozo.lanma.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** 支付设置 (MeFragment): setting the pay password, then changing it with the old one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class PaySettingActivityTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * Types a whole password into editPwd. The tests expect the screen to react to this typing
     * alone, moving to the next prompt or showing a toast.
     */
    private fun enter(screen: android.app.Activity, pwd: String) =
        Phone.type(screen.window.decorView, ViewIds.editPwd, pwd)

    @Test
    fun payPasswordIsSetTwiceAlikeThenChangedWithTheOldOne() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val setting = Kit.start(PaySettingActivity::class.java)
        Kit.see(setting, "设置支付密码")
        // The same tagModifyPwd row reads 设置支付密码 before a password exists and 修改支付密码 afterwards.
        Phone.click(setting.window.decorView, ViewIds.tagModifyPwd)
        Kit.forResult(setting) { set ->
            Kit.see(set, "请设置支付密码，用于支付验证")
            enter(set, "123456")
            Kit.see(set, "请再次填写已确认")
            enter(set, "654321")
            // A second entry that differs from the first is refused, and the screen waits for the
            // confirmation entry again.
            assertEquals("两次密码不一致，请重新输入", Kit.toast())
            enter(set, "123456")
            Kit.waitToast("设置成功")
        }
        Kit.see(setting, "修改支付密码")

        Phone.click(setting.window.decorView, ViewIds.tagModifyPwd)
        Kit.forResult(setting) { change ->
            Kit.see(change, "请输入原支付密码，以验证身份")
            enter(change, "111111")
            // A wrong old password is refused. The right one, 123456, then leads to the
            // set-new-password prompt.
            Kit.waitToast("支付密码错误")
            enter(change, "123456")
            Kit.see(change, "请设置支付密码，用于支付验证")
            enter(change, "222222")
            enter(change, "222222")
            Kit.waitToast("设置成功")
        }
        val api = Kit.api
        assertEquals(200, api.checkPayPassword(mapOf("payPassword" to "222222")).execute().body()!!.code)
        // After the change only 222222 passes; the old 123456 is now answered with 500.
        assertEquals(500, api.checkPayPassword(mapOf("payPassword" to "123456")).execute().body()!!.code)
    }

    @Test
    fun forgottenPayPasswordIsResetWithTheSmsCode() {
        val phone = "13800000001"
        Session.registerAndSignIn(rule.server, phone)
        Kit.setPayPassword("123456")
        val setting = Kit.start(PaySettingActivity::class.java)
        // The forget row is not shown straight away, so the test waits for it before clicking.
        Kit.waitUntil { setting.findViewById<android.view.View>(ViewIds.tagForgetPwd).isShown }
        Phone.click(setting.window.decorView, ViewIds.tagForgetPwd)
        val choose = Kit.next(setting)
        Kit.tap(choose, "手机验证码")
        Kit.forResult(choose) { validate ->
            val loginCode = rule.server.lastSmsCode(phone)
            Phone.click(validate.window.decorView, ViewIds.tvGetCode)
            Kit.waitUntil { rule.server.lastSmsCode(phone) != loginCode }
            Phone.type(validate.window.decorView, ViewIds.editCode, rule.server.lastSmsCode(phone)!!)
            // tvRight submits the SMS code and opens the set-password screen handed to the inner
            // block.
            Phone.click(validate.window.decorView, R.id.tvRight)
            Kit.forResult(validate) { set ->
                enter(set, "654321")
                enter(set, "654321")
                Kit.waitToast("设置成功")
            }
        }
        assertEquals(200, Kit.api.checkPayPassword(mapOf("payPassword" to "654321")).execute().body()!!.code)
        assertEquals(500, Kit.api.checkPayPassword(mapOf("payPassword" to "123456")).execute().body()!!.code)
    }
}
