/*
 * Checks the supplier application screens: a user who is not a supplier sees an invitation on the
 * status screen and opens the registration form. The form refuses to submit without attachments,
 * and it refuses to send an SMS code to a malformed number. Once an application is on the server,
 * the status screen shows it under review and hides the apply button.
 */
package com.welvozo.IMMall.supplier

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.store.Kit
import com.welvozo.lanma.R
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** 商家申请 (MeFragment store menu): the application status and the registration form. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class RegisterSupplierActivityTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun nonSupplierOpensTheFormWhichChecksAndSendsTheSmsCode() {
        Session.registerAndSignIn(rule.server, "13800000001")
        val status = Kit.start(RegisterSupplierResultActivity::class.java)
        Kit.see(status, "您现在还不是供应商，点击下方按钮申请注册")
        Phone.click(status.window.decorView, ViewIds.tvSure)
        val form = Kit.next(status)
        Kit.see(form, "营业执照")

        Phone.click(form.window.decorView, ViewIds.tvSure)
        // Submitting the empty form is refused first for the missing attachments.
        assertEquals("上传附件资料", Kit.toast())

        // getChildAt indexes the rows the RecyclerView has laid out, so index 1 is the second row,
        // which holds the mobile number here.
        val phoneRow = form.findViewById<RecyclerView>(ViewIds.rvBaseList).getChildAt(1)
        phoneRow.findViewById<EditText>(R.id.editContent).setText("1390000")
        phoneRow.findViewById<View>(R.id.tvGetCode).performClick()
        assertEquals("请输入正确手机号", Kit.toast())
        // The 7-digit number is rejected on the phone, so the server never produced a code for it.
        assertNull(rule.server.lastSmsCode("1390000"))
        phoneRow.findViewById<EditText>(R.id.editContent).setText("13900000009")
        phoneRow.findViewById<View>(R.id.tvGetCode).performClick()
        Kit.waitUntil { rule.server.lastSmsCode("13900000009") != null }
        // After a code is sent, the button text changes away from 获取验证码, so a second request
        // cannot start at once.
        Kit.waitUntil { phoneRow.findViewById<TextView>(R.id.tvGetCode).text.toString() != "获取验证码" }

        // Once the form went in (its photos uploaded), the status screen shows the review.
        Kit.api.applySupplierRegister(mapOf("address" to "一号", "businessScope" to "数码",
            "directorName" to "张三", "idCard" to "110101199001011234", "idImageBack" to "b.jpg", "idImageFront" to "f.jpg",
            "license" to "l.jpg", "mobile" to "13900000009", "shopName" to "张三数码",
            "smsCode" to rule.server.lastSmsCode("13900000009"))).execute()
        // The status screen is started again so that it reads the submitted application, rather
        // than relying on the first screen refreshing itself.
        val again = Kit.start(RegisterSupplierResultActivity::class.java)
        Kit.see(again, "平台审核中")
        assertNotEquals(View.VISIBLE, again.findViewById<View>(ViewIds.tvSure).visibility)
    }
}
