/*
 * Verifies the user by asking for the middle four digits of a phone number that arrives in the
 * "phone" intent extra, while the first three and last four digits are shown around four
 * single-entry boxes. Filling a box moves focus to the next one. Tapping confirm checks that every
 * box is filled, joins the boxes in order and compares the result with the hidden digits. On a
 * match it opens ValidateSecurityproblemActivity with "onlySee" set to true; otherwise it shows an
 * error toast.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.lanma.R

class ValidateSecurityPhoneActivity : BaseActivity() {

    override fun getContentLayoutId(): Int = R.layout.activity_validate_security_phone
    private val tvPhoneHartNumber by lazy { findViewById<TextView>(R.id.tv_phone_hart_number) }
    private val tvPhoneFootNumber by lazy { findViewById<TextView>(R.id.tv_phone_foot_number) }
    private val tvSure by lazy { findViewById<TextView>(R.id.tvSure) }
    private val edit_4 by lazy { findViewById<EditText>(R.id.edit_4) }
    private val edit_3 by lazy { findViewById<EditText>(R.id.edit_3) }
    private val edit_2 by lazy { findViewById<EditText>(R.id.edit_2) }
    private val edit_1 by lazy { findViewById<EditText>(R.id.edit_1) }

    private var userPhone = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("密保问题")
        // A missing extra becomes the text "null" here, because toString is called on a nullable
        // value.
        userPhone = intent.getStringExtra("phone").toString()
        //设置手机号显示定制
        tvPhoneHartNumber.text = userPhone.take(3)
        tvPhoneFootNumber.text = userPhone.takeLast(4)
        // For "13812345678" the head is "138", the tail is "5678" and this yields "1234". Numbers
        // shorter than seven characters give an empty string, which can never match because every
        // box must be non-empty before the comparison.
        val middleFour = if (userPhone.length >= 7) userPhone.substring(3, 7) else ""
        tvSure.setOnClickListener {
            val edit1 = edit_1.text.toString()
            // The boxes are checked in order, so only the first empty one is reported.
            if (edit1.isEmpty()) {
                ToastUtil.toastShortMessage("请输入验证号码")
                return@setOnClickListener
            }
            val edit2 = edit_2.text.toString()
            if (edit2.isEmpty()) {
                ToastUtil.toastShortMessage("请输入验证号码")
                return@setOnClickListener
            }
            val edit3 = edit_3.text.toString()
            if (edit3.isEmpty()) {
                ToastUtil.toastShortMessage("请输入验证号码")
                return@setOnClickListener
            }
            val edit4 = edit_4.text.toString()
            if (edit4.isEmpty()) {
                ToastUtil.toastShortMessage("请输入验证号码")
                return@setOnClickListener
            }
            // The order 1 to 4 must match the on-screen order of the hidden digits.
            val edit = "" + edit_1.text + edit_2.text + edit_3.text + edit_4.text
            if (edit == middleFour) {
                ToastUtil.toastShortMessage("验证成功")
                val intent = Intent(
                    this,
                    ValidateSecurityproblemActivity::class.java
                )
                intent.putExtra("onlySee",true)
                startActivity(intent)
            } else {
                ToastUtil.toastShortMessage("验证错误")
            }

        }
        //第一个手机号输入框变化
        edit_1.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Focus moves forward as soon as the box holds any text.
                if (s?.length!! >= 1){
                    edit_2.requestFocus()
                }
            }
        })
        // 第二个手机号输入框变化
        edit_2.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s?.length!! >= 1){
                    edit_3.requestFocus()
                }
            }
        })
        // 第三个手机号输入框变化
        edit_3.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The fourth box has no watcher, so focus stays there after the last digit.
                if (s?.length!! >= 1){
                    edit_4.requestFocus()
                }
            }
        })
    }
}
