/*
 * Payment-password settings. Each resume shows progress and fetches user info, which is saved to
 * UserManager before reset() updates the labels from the cached payPassword. The modify entry
 * opens SetPayPwdActivity for result 122, using passwordType 1 when no password exists yet and 0
 * otherwise. The forget entry opens validation with passwordType 1.
 */
package com.welvozo.IMMall.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.UserManager
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.me.ForgetPwdChooseValidateTypeActivity
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.lanma.R

class PaySettingActivity : BaseActivity() {

    private val viewModel by lazy { createViewModel(MeViewModel::class.java) }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_pay_setting
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Must match the request code used at launch. reset() reads the cached user here,
                // and the onResume that follows fetches fresh info anyway.
                122 -> {
                    //刷新页面
                    reset()
                }
                else -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("支付设置")
        viewModel.userInfoLV.observe(this) {
            // Hidden even when the result is null, so the spinner from onResume always ends.
            hideProgress()
            if (it != null) {
                UserManager.saveUserInfo(it)
                reset()
            }
        }

        findViewById<TagLayout>(ViewIds.tagModifyPwd).setOnClickListener {
            // True means no payment password is set yet, so the screen is opened in set mode.
            val isSetting = UserManager.getLocalUser()?.payPassword.isNullOrEmpty()
            val intent = Intent(this, SetPayPwdActivity::class.java)
            intent.putExtra("passwordType", if (isSetting) 1 else 0)
            startActivityForResult(intent, 122)
        }
        findViewById<TagLayout>(ViewIds.tagForgetPwd).setOnClickListener {
            val intent = Intent(this, ForgetPwdChooseValidateTypeActivity::class.java)
            intent.putExtra("passwordType", 1)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        showProgress()
        viewModel.getUserInfo()
    }


    private fun reset() {
        val isSetting = UserManager.getLocalUser()?.payPassword.isNullOrEmpty()
        // The forgot-password entry shows only once a password exists, and the label switches
        // between set and modify.
        findViewById<TagLayout>(ViewIds.tagForgetPwd).visibilty(!isSetting)
        findViewById<TagLayout>(ViewIds.tagModifyPwd).setLeftText(if (isSetting) "设置支付密码" else "修改支付密码")
    }


}
