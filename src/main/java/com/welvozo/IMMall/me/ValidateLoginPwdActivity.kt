/*
 * Deletes the account once the user enters the login password. The top-bar right action checks
 * that the field is not empty, shows progress, and calls removeAccount with 2 and the password.
 * The deleteAccountLV observer hides progress and, on true, logs out through UserManager. On false
 * the screen stays open for another try.
 */
package com.welvozo.IMMall.me

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.UserManager
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

/**
 * 验证登录密码注销账号
 */
class ValidateLoginPwdActivity : BaseActivity() {
    private val viewModel by lazy { createViewModel(MeViewModel::class.java) }
    override fun getContentLayoutId() = R.layout.activity_validate_login_pwd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("验证密码").configRightText("确认注销").setRightOnclickListener {
            val pwd = findViewById<EditText>(ViewIds.editPassword).text.toString()
            if (pwd.isEmpty()) {
                ToastUtil.toastShortMessage("请输入登录密码")
                return@setRightOnclickListener
            }
            showProgress()
            viewModel.removeAccount(2, null, null, pwd)
        }
        viewModel.deleteAccountLV.observe(this){
            hideProgress()
            if (it) {
                hideProgress()
                UserManager.logout()
            }
        }
        // The layout's own confirm button is hidden, so confirmation happens only through the
        // top-bar action.
        findViewById<TextView>(ViewIds.tvSure).visibility = View.GONE
    }
}
