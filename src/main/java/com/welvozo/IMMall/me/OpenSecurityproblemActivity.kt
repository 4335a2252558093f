/*
 * Checks that the user knows the bound mobile number before opening
 * ValidateSecurityproblemActivity in view-only mode. User info is requested on start. If its
 * mobile passes isPhoneNum, the first three and last four digits are shown and the number is kept
 * in curMobile. Tapping confirm compares the typed digits with the hidden middle part.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.PasswordEditText2
import com.tencent.qcloud.tuicore.util.isPhoneNum
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class OpenSecurityproblemActivity : BaseActivity() {
    /**
     * Stays null until user info with a valid phone number arrives. While it is null, confirm does
     * nothing.
     */
    private var curMobile: String? = null
    private val viewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_open_security_problem
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getTopBar().setTitle("密保问题")
        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    ValidateSecurityproblemActivity::class.java
                )
            )
        }
        viewModel.getUserInfoLV().observe(this) {
            hideProgress()
            if (it != null && isPhoneNum(it.mobile)) {
                curMobile = it.mobile
                // Splits a number such as 13812345678 into "138", shown before the input, and
                // "5678", shown after it.
                findViewById<TextView>(ViewIds.tvMobilePre).text = it.mobile.subSequence(0, 3)
                findViewById<TextView>(ViewIds.tvMobileEnd).text =
                    it.mobile.subSequence(
                        it.mobile.length - 4,
                        it.mobile.length
                    )
            }
        }

        showProgress()
        viewModel.getUserInfo()
        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            val pwdView = findViewById<PasswordEditText2>(ViewIds.editPwd)
            // Input is checked only once its length equals the field's maxNum; shorter input is
            // ignored silently.
            if (pwdView.text == null || pwdView.text?.length != pwdView.maxNum) {
                return@setOnClickListener
            }
            // For 13812345678 the expected input is "1234", the characters from index 3 up to
            // length minus 4. A mismatch returns without any message.
            curMobile?.let {
                // the input must equal the hidden middle digits of the bound mobile number
                if (pwdView.text.toString() != it.subSequence(
                        3,
                        it.length - 4
                    )
                ) {
                    return@setOnClickListener
                }
                // On a match, the next screen opens with onlySee set to true, and finish removes
                // this screen from the back stack.
                val intent =
                    Intent(this, ValidateSecurityproblemActivity::class.java)
                intent.putExtra("onlySee", true)
                startActivity(intent)
                finish()
            }
        }
    }
}
