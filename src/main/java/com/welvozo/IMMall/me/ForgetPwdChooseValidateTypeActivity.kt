/*
 * Offers ways to verify the user for the operation selected by "passwordType": 0 changes the login
 * password, 1 changes the payment password and 2 deletes the account. onCreate builds the option
 * rows and, for type 1, asks for the saved security questions, which may reduce the list. A tap
 * starts a verification screen chosen by row position and type. onActivityResult then chains the
 * returned extras into the password screen or the deletion call. The screen finishes once a
 * request code 108 or 122 comes back OK.
 */
package com.welvozo.IMMall.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.UserManager
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.wallet.SetPayPwdActivity
import com.welvozo.lanma.R

class ForgetPwdChooseValidateTypeActivity : BaseActivity() {

    /**
     * Stays 0 (login password) when the starting intent has no "passwordType" extra.
     */
    private var curType = 0

    override fun getContentLayoutId(): Int {
        return R.layout.activity_forget_pwd
    }

    private val adapter by lazy { ForgetPwdChooseValidateAdapter() }

    private val viewModel by lazy { createViewModel(MeViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topBar.title = "选择方式"

        curType = intent.getIntExtra("passwordType", curType)

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter


        // Type 0 gets two rows and every other type gets three. Inside branch 0 the descriptions
        // are the password-change texts. In the else branch, type 2 gets deletion wording and
        // other types get change wording.
        when(curType){
            0->{//忘记登录密码
                adapter.setNewInstance(mutableListOf(
                    Triple(R.drawable.icon_forget_pwd, "验证登录密码", if(curType==2)"验证登录密码注销账号" else "无需验证手机号即可修改密码"),
                    Triple(R.drawable.icon_forget_phone, "手机验证码", if(curType==2)"通过验证手机号注销账号" else "通过验证手机号修改密码")
                ))
            }
            else->{
                adapter.setNewInstance(mutableListOf(
                    Triple(R.drawable.icon_forget_pwd, "验证登录密码", if(curType==2)"验证登录密码注销账号" else "无需验证手机号即可修改密码"),
                    Triple(R.drawable.icon_forget_phone, "手机验证码", if(curType==2)"通过验证手机号注销账号" else "通过验证手机号修改密码"),
                    Triple(R.drawable.icon_forget_pwd, "回答密保问题", if(curType==2)"回答密保问题注销账号" else "回答密保问题修改密码")
                ))
            }
        }

        // The progress indicator was shown before deleteAccount in onActivityResult. Only a true
        // result logs out, and a false one just hides the progress.
        viewModel.deleteAccountLV.observe(this) {
            hideProgress()
            if (it) {
                UserManager.logout()
            }
        }

        // With no security questions set (nothing returned, or all three null or empty), the
        // list shrinks to the phone option alone; row 0 then still leads to phone
        // validation because type 1 routes position 0 there.
        viewModel.mySecurityAllDataBenLV.observe(this) {
            val data = it.second
            // A failed fetch leaves the three-option list in place.
            if (it.first) {
                if (data == null || (data.securityQuestionOne.isNullOrEmpty() &&
                    data.securityQuestionThree.isNullOrEmpty() &&
                    data.securityQuestionTwo.isNullOrEmpty())) {
                    adapter.setList(
                        mutableListOf(Triple(R.drawable.icon_forget_phone, "手机验证码", "通过验证手机号修改密码")))
                }
            }
        }

        // Types 0 and 2 never fetch the questions, so their lists stay as built above.
        if (curType == 1) {
            viewModel.getMySecurityProblem()
        }

        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Row 0 depends on the type: 0 goes to InputPhoneActivity (106), 1 goes to phone
            // validation (108), 2 goes to ValidateLoginPwdActivity with no result back here, and
            // any other type goes to the security questions (107).
            when (position) {
                0 -> {
                    when (curType) {
                        0 -> {
                            startActivityForResult(
                                Intent(
                                    this,
                                    InputPhoneActivity::class.java
                                ), 106
                            )
                        }
                        1 -> {
                            val intent = Intent(this, ValidatePhoneActivity::class.java)
                            intent.putExtra("passwordType", curType)
                            // With 108, a successful phone validation finishes this screen
                            // directly.
                            startActivityForResult(intent, 108)
                        }
                        2 -> {
                            startActivity(
                                Intent(
                                    this,
                                    ValidateLoginPwdActivity::class.java
                                )
                            )
                        }
                        else -> {
                            startActivityForResult(
                                Intent(
                                    this,
                                    ValidateSecurityproblemActivity::class.java
                                ), 107
                            )
                        }
                    }
                }
                1 -> {
                    val intent = Intent(this, ValidatePhoneActivity::class.java)
                    intent.putExtra("passwordType", curType)
                    startActivityForResult(intent, 108)
                }
                2 -> {
                    startActivityForResult(
                        Intent(
                            this,
                            ValidateSecurityproblemActivity::class.java
                        ), 107
                    )
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled. A cancelled screen returns here and this list stays open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode){
                106->{//通过手机号验证
                    if(data!=null) {
                        val intent = Intent(this, ModifyPasswordActivity::class.java)
                        // The extras returned by verification are copied onto the next intent so
                        // the password screen receives them. showOldPwd false means no old
                        // password is asked for.
                        intent.putExtras(data)
                        intent.putExtra("showOldPwd",false)
                        startActivityForResult(intent,108)
                    }
                }
                107->{//密保问题
                    if(data!=null) {
                        // The security-answer result leads to a password screen or to deletion
                        // depending on the type. Any type above 2 does nothing here.
                        when(curType){
                            0->{//登录密码
                                val intent = Intent(this, ModifyPasswordActivity::class.java)
                                intent.putExtras(data)
                                intent.putExtra("showOldPwd",false)
                                startActivityForResult(intent,108)
                            }
                            1->{//支付密码
                                val intent = Intent(this, SetPayPwdActivity::class.java)
                                intent.putExtras(data)
                                intent.putExtra("passwordType",1)
                                startActivityForResult(intent,122)
                            }
                            2->{//注销
                                // The progress indicator is hidden in the deleteAccountLV
                                // observer.
                                showProgress()
                                viewModel.deleteAccount()
                            }
                        }
                    }
                }
                // Reached from phone validation or from ModifyPasswordActivity. Either way the
                // flow is done, so the screen closes.
                108->{//密码修改成功、验证手机号成功

                    finish()
                }
                122->{//密码修改成功
                    finish()
                }
            }
        }
    }
}
