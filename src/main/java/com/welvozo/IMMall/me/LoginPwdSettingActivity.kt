/*
 * Password settings menu with two entries. Tapping the modify tag opens ModifyPasswordActivity,
 * and tapping the forget tag opens ForgetPwdChooseValidateTypeActivity. Both use plain
 * startActivity, so no result comes back to this screen.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.os.Bundle
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class LoginPwdSettingActivity : BaseActivity() {

    /**
     * This layout supplies the two tags that onCreate looks up through ViewIds.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.activity_login_pwd_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("修改密码")
        findViewById<TagLayout>(ViewIds.tagModifyPwd).setOnClickListener {
            startActivity(Intent(this,ModifyPasswordActivity::class.java))
        }
        findViewById<TagLayout>(ViewIds.tagForgetPwd).setOnClickListener {
            startActivity(Intent(this,ForgetPwdChooseValidateTypeActivity::class.java))
        }
    }

}
