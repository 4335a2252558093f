/*
 * Collects a phone number, asks MeViewModel for that number's security questions, and moves on to
 * ValidateSecurityproblemActivity only if at least one question is set. A tap on the top bar's
 * right text starts the lookup and shows progress. The observer on mySecurityAllDataBenLV hides
 * progress and then either launches validation with request code 107 or shows a toast. When that
 * screen returns RESULT_OK for 107, this activity passes the same data to its own caller and
 * finishes.
 */
package com.welvozo.IMMall.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

/**
 * 输入手机号码 页面
 */
class InputPhoneActivity : BaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_input_phone
    }

    /**
     * Created lazily on first use, so the click handler and the observer share one instance.
     */
    private val viewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    private var patPassword = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the validation screen is passed back, so a cancel leaves
        // the user here to try again.
        if (resultCode == Activity.RESULT_OK && requestCode == 107) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        patPassword = intent.getStringExtra("patPassword").orEmpty()
        topBar.setTitle("输入手机号码").configRightText("确定注销").setRightOnclickListener {
            val phone = findViewById<EditText>(ViewIds.editPhone).text.toString()
            if (phone.length == 11) {
                showProgress()
                //获取安全密保数据
                viewModel.getMySecurityProblem(phone)

            } else {
                // Any other length, including an empty field, shows this toast and sends no
                // request.
                ToastUtil.toastShortMessage("请输入正确手机号码")
            }

        }
        viewModel.mySecurityAllDataBenLV.observe(this) {
            hideProgress()
            val flag = it.first
            val data = it.second
            // A failed lookup only dismisses the progress indicator and shows no message.
            if (!flag) return@observe

            // 三个密保问题都为空时视为未设置密保
            if (data != null && (!data.securityQuestionOne.isNullOrEmpty() ||
                        !data.securityQuestionTwo.isNullOrEmpty() ||
                        !data.securityQuestionThree.isNullOrEmpty())
            ) {
                val intent = Intent(this, ValidateSecurityproblemActivity::class.java)
                // The phone number is read from the field again, so any edit made while the
                // request ran is what gets passed on.
                intent.putExtra("phone", findViewById<EditText>(ViewIds.editPhone).text.toString())
                startActivityForResult(intent, 107)
                return@observe
            }

            ToastUtil.toastShortMessage("未设置密保")
        }
        findViewById<TextView>(ViewIds.tvSure).visibility = View.GONE
    }
}
