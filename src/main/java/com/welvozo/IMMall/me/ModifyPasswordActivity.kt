/*
 * Lets the user set a new login password in one of three ways chosen from intent extras: with the
 * old password, with three security answers, or with an SMS code and mobile number. The confirm
 * button checks the fields locally and then calls a MeViewModel method. The result comes back
 * through modifyLoginPwdLV, whose observer closes the screen with RESULT_OK on success.
 */
package com.welvozo.IMMall.me

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class ModifyPasswordActivity : BaseActivity() {
    /**
     * Read from KEY_SHOW_OLD_PWD in onCreate and defaults to true, so the old-password field is
     * shown and required unless the caller passes false.
     */
    private var isShowOldPwd = true
    companion object{
        const val KEY_SHOW_OLD_PWD = "showOldPwd"
    }
    private val viewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }
    override fun getContentLayoutId(): Int {
        return R.layout.activity_modify_password

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isShowOldPwd = intent.getBooleanExtra(KEY_SHOW_OLD_PWD, true)

        topBar.setTitle(if (isShowOldPwd) "修改密码" else "忘记密码")
        val groupOld = findViewById<Group>(ViewIds.groupOld)
        groupOld.visibilty(isShowOldPwd)
        val answer1 = intent.getStringExtra("answer1") ?: ""
        val answer2 = intent.getStringExtra("answer2") ?: ""
        val answer3 = intent.getStringExtra("answer3") ?: ""
        val smsCode = intent.getStringExtra("smsCode") ?: ""
        val mobile = intent.getStringExtra("mobile") ?: ""

        // Only a true value finishes the screen; false just hides the progress indicator and
        // leaves the form open for another try.
        viewModel.modifyLoginPwdLV.observe(this, Observer {
            hideProgress()
            if (it){
                ToastUtil.toastShortMessage("密码修改成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            val oldPwd = findViewById<EditText>(ViewIds.editOldPassword).text.toString()
            if (isShowOldPwd && oldPwd.isEmpty()) {
                ToastUtil.toastShortMessage("请输入旧密码")
                return@setOnClickListener
            }
            val newPwd = findViewById<EditText>(ViewIds.editNewPassword).text.toString()
            if (newPwd.isEmpty()) {
                ToastUtil.toastShortMessage("请输入新密码")
                return@setOnClickListener
            }
            val rpwd = findViewById<EditText>(ViewIds.editConfirmNewPassword).text.toString()
            if (rpwd.isEmpty()) {
                ToastUtil.toastShortMessage("请再次输入新密码")
                return@setOnClickListener
            }
            if (newPwd != rpwd) {
                ToastUtil.toastShortMessage("两次密码不一致")
                return@setOnClickListener
            }

            // Security answers take precedence over an SMS code, which takes precedence over the
            // old password. If none applies, for example when isShowOldPwd is false and no answers
            // or code were passed, the tap sends nothing.
            if (answer1.isNotEmpty() && answer2.isNotEmpty() && answer3.isNotEmpty()) {
                viewModel.modifyLoginPwdBySecurityProblem(newPwd, rpwd, answer1, answer3, answer2,mobile)
            } else if (smsCode.isNotEmpty() && mobile.isNotEmpty()) {
                viewModel.modifyLoginPwdBySmsCode(newPwd, rpwd, smsCode,mobile)
            } else if (isShowOldPwd) { //修改密码
                showProgress()
                viewModel.modifyPasswordByOldPassword(oldPwd, newPwd)
            }
        }
    }
}
