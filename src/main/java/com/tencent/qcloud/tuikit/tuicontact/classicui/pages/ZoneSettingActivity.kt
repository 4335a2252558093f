/*
 * Screen for a zone's private question and answer, in one of two modes chosen by the "isValidate"
 * extra. In setup mode it loads the logged-in user's saved pair and lets them save a new one. In
 * answer mode it shows a fixed question and checks the typed answer against another user's zone.
 * Each request shows progress first, and its LiveData observer hides it again and finishes the
 * screen only on success.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.ZoneViewModel

class ZoneSettingActivity : BaseActivity()  {

    /**
     * Defaults to false, so a missing extra opens setup mode.
     */
    private var isValidate = false
    /**
     * Stays empty when the intent has no "userId" extra; only answer mode uses it.
     */
    private var zoneOwner = ""

    private val viewModel by lazy { createViewModel(ZoneViewModel::class.java) }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_zone_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isValidate = intent.getBooleanExtra("isValidate",isValidate)
        zoneOwner = intent.getStringExtra("userId")?:zoneOwner

        topBar.setTitle("空间设置")

        // Only answer mode gets a confirm button in the top bar, which sends the owner id from the
        // intent together with the typed answer.
        if (isValidate) {
            topBar.configRightText(getString(com.tencent.qcloud.tuicore.R.string.sure)).setRightOnclickListener {
                val answer = findViewById<EditText>(R.id.editAnswer).text.toString()
                if (answer.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入答案")
                    return@setRightOnclickListener
                }
                showProgress()
                viewModel.checkUserPrivateAnswer(zoneOwner,answer)
            }
        }

        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            val question = findViewById<EditText>(R.id.editQuestion).text.toString()
            val answer = findViewById<EditText>(R.id.editAnswer).text.toString()
            // An empty question shows the field's own hint as the toast text.
            if (question.isEmpty()) {
                ToastUtil.toastShortMessage(findViewById<EditText>(R.id.editQuestion).hint.toString())
                return@setOnClickListener
            }
            if (answer.isEmpty()) {
                ToastUtil.toastShortMessage("请输入答案")
                return@setOnClickListener
            }
            showProgress()
            // Saves for the logged-in user; the answer comes before the user id and the question
            // in this call.
            viewModel.setZonePrivate(answer,V2TIMManager.getInstance().loginUser,question)
        }

        viewModel.checkZoneAnswerLV.observe(this){
            hideProgress()
            // On false only the progress is hidden, so the user stays on the screen and can retry;
            // RESULT_OK tells the caller the answer was accepted.
            if(it){
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        viewModel.setZonePrivateLV.observe(this){
            hideProgress()
            if(it){
                ToastUtil.toastShortMessage("设置成功")
                finish()
            }
        }

        viewModel.getZonePrivateLV.observe(this){
            hideProgress()
            // The fields are filled only when both the saved question and the saved answer are
            // non-empty, so a partial or missing record leaves them blank.
            if(it != null && !it.privateQuestion.isNullOrEmpty() && !it.privateAnswer.isNullOrEmpty()){
                findViewById<EditText>(R.id.editQuestion).setText(it.privateQuestion)
                findViewById<EditText>(R.id.editAnswer).setText(it.privateAnswer)
                try {
                    // Moves the cursor to the end of the loaded question; any exception from this
                    // is ignored.
                    findViewById<EditText>(R.id.editQuestion).setSelection(it.privateQuestion.length)
                } catch (_: Exception) {
                }
            }
        }

        if (!isValidate) {
            showProgress()
            viewModel.getZonePrivate()
        } else {
            // In answer mode the question comes from the "bobData" extra and cannot be edited, and
            // the save button is hidden.
            val question = intent.getStringExtra("bobData")
            findViewById<EditText>(R.id.editQuestion).apply {
                this.setText(question)
                this.isEnabled = false
            }
            findViewById<TextView>(R.id.tvSave).visibilty(false)
            findViewById<TextView>(R.id.tvTitle).text = "请回答访问问题"
        }
    }
}
