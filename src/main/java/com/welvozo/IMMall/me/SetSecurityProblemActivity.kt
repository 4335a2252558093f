/*
 * Lets the user pick three distinct security questions, answer each, and submit them through the
 * view model. The question list loads on create. Tapping a slot's question opens a drop-down of
 * questions not used in any slot, and the pick replaces that slot's item. Next checks that every
 * slot has a question and a non-empty answer before submitting. On success it either opens the
 * validation screen and finishes when that returns, or sets RESULT_OK and finishes. Skip asks for
 * confirmation and finishes without a result.
 */
package com.welvozo.IMMall.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.SecurityProblemBean
import com.welvozo.lanma.R
import kotlin.math.min

class SetSecurityProblemActivity : BaseActivity() {

    private var isShowSkip: Boolean = true//有skip的话，点击下一步之后，要跳转到验证密保问题界面

    override fun getContentLayoutId(): Int = R.layout.activity_set_security_problem

    override fun isResizeOnKeyboardChange(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra keeps the default true, so skip is shown and success leads on to
        // validation.
        isShowSkip = intent.getBooleanExtra("showSkip", isShowSkip)
        topBar.setTitle("设置密保问题")
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        // Three null items stand for unchosen questions, and the Next check relies on them staying
        // null until picked.
        adapter.setNewInstance(mutableListOf(null, null, null))

        // Only stores the list. Until it arrives allQuestions is null, so tapping a slot opens
        // nothing.
        meViewModel.getSecurityProblemListLV().observe(this, {
            hideProgress()
            allQuestions = it
        })

        val tvSkip = findViewById<TextView>(ViewIds.tvSkip)
        tvSkip.visibilty(isShowSkip)

        showProgress()
        meViewModel.getSecurityPeoblemList()

        adapter.addChildClickViewIds(R.id.tvQuestion)
        adapter.setOnItemChildClickListener { _, view, position ->
            val chooseList = mutableListOf<SecurityProblemBean>()
            // Excludes every question already held by any slot, including the tapped one. Example:
            // questions A, B, C, D with slots A, null, C leave B and D.
            allQuestions?.forEach { question ->
                val flag = adapter.data.any {
                    it != null && it.dictLabel == question.dictLabel
                }
                if (!flag) {
                    chooseList.add(question)
                }
            }
            if (chooseList.isNotEmpty()) {
                showChooseQuestion(view, chooseList, position)
            }
        }
        meViewModel.getModifySecurityProblemLV().observe(this, {
            hideProgress()
            // A false result only hides the progress indicator and leaves the form as it is.
            if (it) {
                if (isShowSkip) {
                    val intent = Intent(this, ValidateSecurityproblemActivity::class.java)
                    startActivityForResult(intent, 107)
                } else {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })

        val tvNext = findViewById<TextView>(ViewIds.tvNext)
        tvNext.setOnClickListener {
            val flagQuestion = adapter.data.any {
                it == null
            }
            if (flagQuestion) {//问题没选全
                ToastUtil.toastShortMessage("请选择密保问题")
                return@setOnClickListener
            }

            // Only an absent or empty answer fails this check; whitespace passes.
            val flagAnswer = adapter.data.indices.any {
                adapter.answers[it].isNullOrEmpty()
            }
            if (flagAnswer) {//有答案为空
                ToastUtil.toastShortMessage("请选择密保答案")
                return@setOnClickListener
            }
            val answer1 = adapter.answers[0] ?: ""
            val answer2 = adapter.answers[1] ?: ""
            val answer3 = adapter.answers[2] ?: ""

            val question1 = adapter.data[0]?.dictLabel ?: ""
            val question2 = adapter.data[1]?.dictLabel ?: ""
            val question3 = adapter.data[2]?.dictLabel ?: ""
            meViewModel.modifySecurityProblem(answer1, answer3, answer2, question1, question3, question2)
        }

        tvSkip.setOnClickListener {
            // Confirming finishes without setting a result; cancelling keeps the form open.
            TUIKitDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(R.string.notify))
                .setDialogWidth(0.75f)
                .setContent("设置密保问题，可以帮助找回密码以及修改手机号，确认是否继续跳过设置？")
                .setPositiveButton("仍然跳过") { finish() }
                .setNegativeButton(getString(R.string.cancel), null)
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Finishes whatever result code the validation screen returns.
        if (requestCode == 107) {
            finish()
        }
    }

    private val meViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    private var allQuestions: List<SecurityProblemBean>? = null
    private val adapter by lazy { AnswerAdapter() }

    private var chooseDialog: PopupWindow? = null

    private val questionAdapter by lazy { QuestionAdapter() }

    private fun showChooseQuestion(view: View, list: MutableList<SecurityProblemBean>, position: Int) {
        val w = view.width
        // Allows 40dp per candidate, capped at five rows: 7 candidates give 200dp, 2 give 80dp.
        val h = ScreenUtil.dip2px(min(5, list.size) * 40f)
        val root = layoutInflater.inflate(R.layout.dialog_choose_security_problem, null)
        root.findViewById<RecyclerView>(ViewIds.rvQuestionList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        root.findViewById<RecyclerView>(ViewIds.rvQuestionList).adapter = questionAdapter
        // The listener is replaced on each show so it captures the current slot position. setData
        // swaps that slot's item, which rebinds its row.
        questionAdapter.setOnItemClickListener { _, _, itemPosition ->
            chooseDialog?.dismiss()
            val item = questionAdapter.getItem(itemPosition)
            this.adapter.setData(position, item)
        }
        questionAdapter.setNewInstance(list)
        // A new popup is built on every tap, and chooseDialog keeps only the latest one for
        // dismissal.
        chooseDialog = PopupWindow(root, w, h).apply { isOutsideTouchable = true }
        chooseDialog?.isFocusable = true
        // The x offset is zero because w equals view.width, so the popup lines up under the tapped
        // view's left edge.
        chooseDialog?.showAsDropDown(view, -w + view.width, 0)
    }
}
