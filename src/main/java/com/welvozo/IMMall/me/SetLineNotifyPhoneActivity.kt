/*
 * Lets the user bind, change or remove a reserve phone number that is used for notifications. Once
 * the profile loads, the screen is in one of two modes: entry mode, with the code field, the
 * get-code button and an editable phone field, or bound mode, with the stored number, the modify
 * button and the unbind button. The modify button switches bound mode back to entry mode. A
 * verification code is requested by SMS, and the confirm action sends phone and code together. A
 * successful bind or unbind shows a toast and closes the screen.
 */
package com.welvozo.IMMall.me

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.isPhoneNum
import com.tencent.qcloud.tuicore.util.showCountDown
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class SetLineNotifyPhoneActivity : BaseActivity() {

    private val viewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_set_line_notify_phone
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The confirm action checks only that a code was typed; the phone number is sent as
        // entered.
        topBar.setTitle("预留手机号")
            .setRightOnclickListener {
                val phone = findViewById<EditText>(ViewIds.editPhone).text.toString()
                val code = findViewById<EditText>(ViewIds.editCode).text.toString()
                if (code.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入验证码")
                    return@setRightOnclickListener
                }
                // The bind result observer hides this progress indicator again.
                showProgress()
                viewModel.bindLineNotifyPhone(phone, code)
            }
            .configRightText(getString(R.string.sure))
        // The hideProgress here matches the showProgress before the first getUserInfo call.
        viewModel.getUserInfoLV().observe(this){
            hideProgress()
            if (it != null){
                // A null or empty reserve number means nothing is bound yet, so the screen opens
                // in entry mode.
                if (it.reserveMobile.isNullOrEmpty()){
                    findViewById<EditText>(ViewIds.editCode).visibilty(true)
                    findViewById<TextView>(ViewIds.tvGetCode).visibilty(true)
                    findViewById<EditText>(ViewIds.editPhone).isEnabled = true
                    findViewById<TextView>(ViewIds.tvUnBindPhone).visibility = View.GONE
                }else{
                    // In bound mode the enabled state of the phone field is left alone; it is
                    // turned on only from the modify button below.
                    findViewById<EditText>(ViewIds.editPhone).setText(it.reserveMobile)
                    findViewById<TextView>(ViewIds.tvModify).visibilty(true)
                    findViewById<TextView>(ViewIds.tvUnBindPhone).visibility = View.VISIBLE
                }
            }
        }
        findViewById<TextView>(ViewIds.tvUnBindPhone).setOnClickListener {
            viewModel.delReserveMobile()
        }
        // A true value from this LiveData is treated as a successful unbind.
        viewModel.getDeleteAccountLV().observe(this){
            if (it){
                ToastUtil.toastShortMessage("解绑成功")
                finish()
            }
        }
        viewModel.getBindLineNotifyPhoneLV().observe(this){
            hideProgress()
            if (it){
                ToastUtil.toastShortMessage("设置成功")
                finish()
            }
        }
        viewModel.getSendLineNotifySmsCodeLV().observe(this){
            if (it){
                // The countdown lasts 60 * 1000 = 60000 ms, which is 60 seconds.
                findViewById<TextView>(ViewIds.tvGetCode).showCountDown(60*1000)
            }
        }
        showProgress()
        viewModel.getUserInfo()
        findViewById<TextView>(ViewIds.tvGetCode).setOnClickListener {
            val phone = findViewById<EditText>(ViewIds.editPhone).text.toString()
            // The code request is sent only when the number passes isPhoneNum; otherwise the tap
            // does nothing and shows no message.
            if (phone.isPhoneNum()){
                viewModel.sendLinNotifySmsCode(phone)
            }
        }

        // Switches bound mode to entry mode, so a new number and code can be entered and then
        // confirmed.
        findViewById<TextView>(ViewIds.tvModify).setOnClickListener {
            findViewById<TextView>(ViewIds.tvModify).visibilty(false)
            findViewById<TextView>(ViewIds.tvGetCode).visibilty(true)
            findViewById<EditText>(ViewIds.editCode).visibilty(true)
            findViewById<EditText>(ViewIds.editPhone).isEnabled = true
        }
    }
}
