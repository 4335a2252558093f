/*
 * Collects a six-digit payment password through a single PasswordEditText2 and runs it through a
 * small state machine. With curType 0 the entry is sent for verification, and success reported on
 * validatePayPasswordLV switches to curType 1 and keeps the verified password as oldPassword. With
 * curType 1 the first entry is stored and the field cleared, and a matching second entry calls one
 * of four view model setters, chosen by which intent extras are present. Success on
 * setPayPasswordLV ends the screen with RESULT_OK, and resetUi must follow every change to curType
 * or curStep so the texts stay in step.
 */
package com.welvozo.IMMall.wallet

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.PasswordEditText2
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.lanma.R

class SetPayPwdActivity : BaseActivity() {

    /**
     * Created on first access, which is in onCreate when the observers are registered.
     */
    private val meViewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    /**
     * Holds the first entry of the new password until the confirmation entry is compared with it.
     */
    private var password = ""
    /**
     * Stays empty unless verification succeeded on this screen; it decides between setPayPassword
     * and setPayPasswordByOld.
     */
    private var oldPassword = ""
    /**
     * Used only with curType 1: 0 waits for the first entry and 1 waits for the confirmation;
     * reset to 0 when verification succeeds.
     */
    private var curStep = 0
    // 0: verify the current password first, 1: enter the new password twice
    private var curType = 0


    override fun getContentLayoutId(): Int {
        return R.layout.activity_set_pay_pwd
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra keeps the field's value 0, so the screen starts by asking for the
        // current password unless the caller passes 1.
        curType = intent.getIntExtra("passwordType", curType)
        // Missing extras become empty strings so that the isNotEmpty checks below treat them as
        // absent.
        val answer1 = intent.getStringExtra("answer1") ?: ""
        val answer2 = intent.getStringExtra("answer2") ?: ""
        val answer3 = intent.getStringExtra("answer3") ?: ""
        val smsCode = intent.getStringExtra("smsCode") ?: ""
        val mobile = intent.getStringExtra("mobile") ?: ""

        // The pair's second value carries the verified password; clearing the field re-enters
        // afterTextChanged with an empty string, which is ignored.
        meViewModel.validatePayPasswordLV.observe(this) {
            if (it?.first == true) {
                curType = 1
                curStep = 0
                oldPassword = it.second ?: ""
                findViewById<PasswordEditText2>(ViewIds.editPwd).setText("")
                resetUi()
            }
        }
        // Only true closes the screen; false or null leaves it open.
        meViewModel.setPayPasswordLV.observe(this) {
            if (it == true) {
                ToastUtil.toastShortMessage("设置成功")
                setResult(RESULT_OK)
                finish()
            }
        }

        findViewById<PasswordEditText2>(ViewIds.editPwd).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                }

                // Acts only at exactly six characters, so shorter input and each setText("") are
                // ignored.
                override fun afterTextChanged(editable: Editable?) {
                    val p = editable?.toString()?:""
                    if (p.isNotEmpty()) {
                        if (p.length == 6){
                            when(curType){
                                0 -> {
                                    // The result arrives later through validatePayPasswordLV;
                                    // nothing here reacts to a failed check.
                                    meViewModel.validatePayPassword(p)
                                }
                                1 -> {
                                    if (curStep == 0) {
                                        // For example, 123456 is stored, curStep becomes 1 and the
                                        // field clears; entering 123456 again calls a setter,
                                        // while 654321 shows the mismatch toast and keeps curStep
                                        // 1.
                                        password = p
                                        curStep = 1
                                        findViewById<PasswordEditText2>(ViewIds.editPwd).setText("")
                                        resetUi()
                                    } else {
                                        if (p == password) {
                                            // Order of precedence: the SMS code and mobile pair,
                                            // then all three answers, then the old-password path;
                                            // a partial set of answers falls through.
                                            if (smsCode.isNotEmpty() && mobile.isNotEmpty()) {
                                                meViewModel.setPayPwdBySmsCode(
                                                    password,
                                                    p,
                                                    smsCode
                                                )
                                            } else if (answer1.isNotEmpty() && answer2.isNotEmpty() && answer3.isNotEmpty()) {
                                                meViewModel.setPayPwdBySecurity(
                                                    password,
                                                    p,
                                                    answer1,
                                                    answer2,
                                                    answer3
                                                )
                                            } else {
                                                // Empty when the screen was started directly with
                                                // type 1 and no verification took place.
                                                if (oldPassword.isEmpty()) {
                                                    meViewModel.setPayPassword(password, p)
                                                } else {
                                                    meViewModel.setPayPasswordByOld(
                                                        oldPassword,
                                                        password,
                                                        p
                                                    )
                                                }
                                            }
                                        } else {
                                            // Neither password nor curStep is reset and the field
                                            // is not cleared, so the next six digits are checked
                                            // against the same first entry.
                                            ToastUtil.toastShortMessage("两次密码不一致，请重新输入")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            },
        )
        // Needed for the initial texts, since the observers only fire later.
        resetUi()
    }


    /**
     * Only types 0 and 1 are handled; any other curType leaves the layout's texts unchanged.
     */
    private fun resetUi() {
        if (curType == 0) {
            findViewById<TextView>(ViewIds.tvTitle).text = "修改支付密码"
            findViewById<TextView>(ViewIds.tvDesc).text = "请输入原支付密码，以验证身份"
        } else if (curType == 1) {
            findViewById<TextView>(ViewIds.tvTitle).text = "设置支付密码"
            findViewById<TextView>(ViewIds.tvDesc).text =
                if (curStep == 0) "请设置支付密码，用于支付验证" else "请再次填写已确认"
        }
    }


}
