/*
 * Verifies the user's phone with an SMS code, either to delete the account or to allow a password
 * reset. curType, read from the "passwordType" extra, picks the path. Type 2 requests codes
 * through MeViewModel and calls removeAccount. Types 0 and 1 request codes through LoginViewModel,
 * call reValidate, and then open ModifyPasswordActivity (0) or SetPayPwdActivity (1) with the
 * phone and code. When that screen returns RESULT_OK, this one returns RESULT_OK too and closes.
 * The countdown on the get-code button starts only after a code request reports success.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.UserManager
import com.tencent.qcloud.tuicore.util.isPhoneNum
import com.tencent.qcloud.tuicore.util.showCountDown
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.login.LoginViewModel
import com.welvozo.IMMall.wallet.SetPayPwdActivity
import com.welvozo.lanma.R

/**
 * 验证手机注销账号/验证手机号重置登录密码
 */
class ValidatePhoneActivity : BaseActivity() {
    //注销：2
    private var curType = 0
    private var curTitle = ""
    /**
     * 短信验证码
     */
    private val loginViewModel by lazy { createViewModel(LoginViewModel::class.java) }
    private val viewModel by lazy { createViewModel(MeViewModel::class.java) }
    override fun getContentLayoutId() = R.layout.activity_validate_phone

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 108 and 122 are the request codes used below for ModifyPasswordActivity and
        // SetPayPwdActivity. Any other request code, or a cancelled result, leaves this screen
        // open.
        if (resultCode == RESULT_OK && (requestCode == 108 || requestCode == 122)) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, curType stays 0, which is the ModifyPasswordActivity path.
        curType = intent.getIntExtra("passwordType", curType)
        if (curType == 2) {
            topBar.setTitle("手机验证码").configRightText("确定注销").setRightOnclickListener {
                val phone = findViewById<EditText>(ViewIds.editPhone).text.toString()
                val code = findViewById<EditText>(ViewIds.editCode).text.toString()
                // Only the code is checked here; the phone comes from its field, which is
                // prefilled and locked when the local user has a mobile number.
                if (code.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入验证码")
                    return@setRightOnclickListener
                }
                showProgress()
                viewModel.removeAccount(1, code, phone)
            }
        } else {
            topBar.setTitle("手机验证码").configRightText("确定").setRightOnclickListener {
                val phone = findViewById<EditText>(ViewIds.editPhone).text.toString()
                val code = findViewById<EditText>(ViewIds.editCode).text.toString()
                if (code.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入验证码")
                    return@setRightOnclickListener
                }
                // For any type other than 0 or 1, the button does nothing after the code check.
                if (curType == 0 || curType == 1) {
                    showProgress()
                    viewModel.reValidate(code, phone)
                }
            }
        }
        // When the local user has a mobile number, the field is filled and disabled, so codes are
        // requested for that number and checked against it; otherwise the user types one in.
        if (curType == 2 || curType == 1 || curType == 0) {
            val user = UserManager.getLocalUser()
            user?.mobile?.let {
                findViewById<EditText>(ViewIds.editPhone).isEnabled = false
                findViewById<EditText>(ViewIds.editPhone).setText(it)
            }
        }
        loginViewModel.forgetPwdSmsCodeLV.observe(this){
            if (it.first) {
                // The countdown starts only when the first element of the result is true, meaning
                // a failed request leaves the button ready to tap again.
                findViewById<TextView>(ViewIds.tvGetCode).showCountDown(60 * 1000, 1000)
            }
        }
        viewModel.getDeleteAccountSmsCodeLv.observe(this){
            if (it)
                findViewById<TextView>(ViewIds.tvGetCode).showCountDown(60 * 1000, 1000)
        }
        viewModel.deleteAccountLV.observe(this){
            hideProgress()
            if (it) {
                UserManager.logout()
            }
        }
        viewModel.reValidateLV.observe(this){
            hideProgress()
            // Phone and code are read from the fields when the result arrives and are passed on as
            // extras to the next screen.
            val mobile = findViewById<EditText>(ViewIds.editPhone).text.toString()
            val sms = findViewById<EditText>(ViewIds.editCode).text.toString()

            if (it) {
                when (curType) {
                    0 -> {
                        val intent = Intent(this, ModifyPasswordActivity::class.java)
                        intent.putExtra("showOldPwd", false)
                        intent.putExtra("smsCode", sms)
                        intent.putExtra("mobile", mobile)
                        startActivityForResult(intent, 108)
                    }
                    1 -> {
                        val intent = Intent(this, SetPayPwdActivity::class.java)
                        intent.putExtra("passwordType", 1)
                        intent.putExtra("smsCode", sms)
                        intent.putExtra("mobile", mobile)
                        startActivityForResult(intent, 122)
                    }
                }
            }
        }
        findViewById<TextView>(ViewIds.tvGetCode).setOnClickListener{
            val phone = findViewById<EditText>(ViewIds.editPhone).text.toString()
            // isPhoneNum guards both code requests. For type 2 the number is only checked and is
            // not sent, because getDeleteAccountSmsCode takes no argument.
            if (phone.isPhoneNum()) {
                if (curType == 2) {
                    viewModel.getDeleteAccountSmsCode()
                } else {
                    loginViewModel.getForgetPwdSmsCode(phone)
                }
            } else {
                ToastUtil.toastShortMessage("请输入手机号码")
            }
        }
        findViewById<TextView>(ViewIds.tvSure).visibility = View.GONE
    }
}
