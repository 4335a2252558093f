/*
 * Loads the user's security questions, lets the user answer them, and returns the answers as the
 * result once the server accepts them. onCreate gives the adapter three placeholder rows, reads
 * the onlySee and phone extras, and requests the questions. The first observer hands the questions
 * to the adapter, or reacts when none are set. Confirm starts validation only when every row has
 * an answer, and the second observer packs the answers into the result. In read-only mode the
 * confirm controls are hidden, and missing questions open the setup screen with request code 123.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

/**
 * 验证密保问题
 */
class ValidateSecurityproblemActivity : BaseActivity() {
    private val adapter: ValidateSecurityProblemAdapter by lazy {
        ValidateSecurityProblemAdapter(this)
    }
    private val viewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    /**
     * Phone from the launching intent, or empty when that extra is absent. It is sent with every
     * load and validation call, and it is returned only when non-empty.
     */
    private var curPhone = ""

    /**
     * The adapter reads this on every bind, so it must be set before the rows are laid out.
     */
    @JvmField
    var isOnlySee = false
    override fun getContentLayoutId(): Int {
        return R.layout.activity_validate_security_problem
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("验证密保问题")
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this@ValidateSecurityproblemActivity, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        // Three empty strings give exactly three rows. The row titles come from their positions,
        // not from these strings.
        adapter.setNewInstance(mutableListOf("", "", ""))
        isOnlySee = intent.getBooleanExtra("onlySee", isOnlySee)
        findViewById<View>(ViewIds.vBottomBg).visibilty(!isOnlySee)
        findViewById<TextView>(ViewIds.tvSure).visibilty(!isOnlySee)

        viewModel.getMySecurityAllDataBenLV().observe(this) {
            val suc = it.first
            val data = it.second
            if (suc) {
                // Questions count as unset only when all three are null or empty. A single
                // question is enough to fill the list.
                if (data == null || (data.securityQuestionOne.isNullOrEmpty()
                            && data.securityQuestionThree.isNullOrEmpty()
                            && data.securityQuestionTwo.isNullOrEmpty())
                ) {
                    ToastUtil.toastShortMessage("未设置密保")
                    // A read-only viewer is sent to set up questions, with the skip option hidden.
                    // In editing mode the screen simply closes.
                    if (isOnlySee) {
                        startActivityForResult(Intent(this, SetSecurityProblemActivity::class.java).apply {
                            putExtra("showSkip", false)
                        }, 123)
                    } else {
                        finish()
                    }
                } else {
                    adapter.allData = data
                    adapter.notifyDataSetChanged()
                }
            } else {
                // A failed load closes the screen.
                finish()
            }
        }
        viewModel.getValidateSecurityProblemLV().observe(this) {
            hideProgress()
            // A false result only hides the progress, so the user can change the answers and try
            // again.
            if (it) {
                val answer1 = adapter.answers[0] ?: ""
                val answer2 = adapter.answers[1] ?: ""
                val answer3 = adapter.answers[2] ?: ""
                val data = Intent()
                data.putExtra("answer1", answer1)
                data.putExtra("answer2", answer2)
                data.putExtra("answer3", answer3)
                if(curPhone.isNotEmpty()){
                    data.putExtra("mobile",curPhone)
                }
                setResult(RESULT_OK, data)
                finish()
            }
        }
        // The phone is read here, before the first load request that uses it.
        curPhone = intent.getStringExtra("phone")?:""
        viewModel.getMySecurityProblem(curPhone)
        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            // Example: answers is {0:"a", 2:"c"}. The indices run 0 to 2, index 1 has no entry, so
            // the list is [1], a toast appears, and no request is sent.
            val isEmptyList = adapter.data.indices.filter {
                adapter.answers[it].isNullOrEmpty()
            }
            if (isEmptyList.isNotEmpty()) {
                ToastUtil.toastShortMessage("请输入密保答案")
                return@setOnClickListener
            }
            val answer1 = adapter.answers[0] ?: ""
            val answer2 = adapter.answers[1] ?: ""
            val answer3 = adapter.answers[2] ?: ""
            showProgress()
            viewModel.validateSecurityProblem(answer1, answer2, answer3,curPhone)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result of RESULT_OK from setup reloads the questions so the new ones appear. Any other
        // result, such as backing out, closes this screen too.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                viewModel.getMySecurityProblem(curPhone)
            } else {
                finish()
            }
        }
    }
}
