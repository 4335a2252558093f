/*
 * Lets the user withdraw points: MeViewModel LiveData supplies the balance line, the withdrawal
 * rules and the result of a request, and this activity observes all three. The balance line ends
 * in a tappable WithdrawAllSpan that fills the amount field. The withdraw button is enabled only
 * while the typed amount is at least the rule's cashPoints. Tapping it opens the password dialog,
 * and WithdrawPwdListener submits the amount together with the current payType. Each successful
 * request, and each onResume, calls getUserInfo again so the balance shown stays current.
 */
package com.welvozo.IMMall.wallet

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.WithdrawPointRender
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.lanma.R
import java.math.BigDecimal

class ApplyWithdrawActivity : BaseActivity() {

    internal val viewModel by lazy { createViewModel(MeViewModel::class.java) }

    /**
     * Holds the latest withdrawal rules. While it is null, BigDecimal(null) throws inside the
     * TextWatcher's try, so the button stays disabled.
     */
    private var renderBean: WithdrawPointRender? = null

    /**
     * The sheet sets it to 0 for 支付宝 and 1 for 微信, and it starts at 0. WithdrawPwdListener reads
     * it at submit time.
     */
    var payType = 0

    override fun getContentLayoutId(): Int {
        return R.layout.activity_apply_withdraw
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("申请提现")

        // A false result is ignored, so the dialog stays open. On success the refreshed user info
        // rebuilds the balance line below.
        viewModel.applyIntegralWithdrawLV.observe(this) {
            if (it) {
                CustomDialogUtils.getInstance().hidePwdDialog()
                ToastUtil.toastShortMessage("申请成功")
                //走刷新流程
                viewModel.getUserInfo()
            }
        }
        viewModel.userInfoLV.observe(this) {
            if (it != null) {
                val allStr = "全部提现"
                val preStr = "当前积分 ${it.points} "
                val spanStr = "$preStr${allStr}"
                // For example, points "120" gives "当前积分 120 全部提现", and the span covers the last
                // four characters, the length of allStr.
                val span = SpannableStringBuilder(spanStr)
                //提现全部积分
                span.setSpan(
                    WithdrawAllSpan(this, it),
                    spanStr.length - allStr.length,
                    spanStr.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val tvBalance = findViewById<TextView>(ViewIds.tvBalance)
                //在TextView上使用setMovementMethod方法，否则事件无效
                tvBalance.text = span
                tvBalance.movementMethod = LinkMovementMethod.getInstance()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //去掉选中状态的背景色
                    tvBalance.setDefaultFocusHighlightEnabled(false)
                }
                //去掉选中状态的背景色
                tvBalance.highlightColor = Color.TRANSPARENT
            }
        }
        // Stored even when null, which then blocks the enable check until new rules arrive.
        viewModel.withdrawPointRenderLV.observe(this) {
            renderBean = it
            if (it != null) {
                findViewById<TextView>(ViewIds.tvHint).text =
                    "积分低于${it.cashPoints}不可提取，${it.cashPoints}积分可提现${it.cashMoney}人民币"
            }
        }
        // Rules are requested once per onCreate, but user info is requested on every resume.
        viewModel.renderWithdrawPoints()
        val tagPayType = findViewById<TagLayout>(ViewIds.tagPayType)
        tagPayType.setOnClickListener {
            CustomDialogUtils.getInstance().showSheetDialog(
                this,
                listOf("支付宝", "微信")
            ) {
                // Any index other than 0 or 1 is stored but leaves the label unchanged.
                payType = it
                when (it) {
                    0 -> {
                        tagPayType.setRightText("支付宝")
                    }
                    1 -> {
                        tagPayType.setRightText("微信")
                    }
                }
            }
        }
        val editContent = findViewById<EditText>(ViewIds.editContent)
        val tvWithdraw = findViewById<TextView>(ViewIds.tvWithdraw)
        editContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The enabled state is worked out again on each edit. With cashPoints 100, "150"
                // enables the button, while "99", "" or "abc" leave it disabled, because a parse
                // failure is caught as false.
                val enable = try {
                    val num = BigDecimal(editContent.text.toString())
                    num >= BigDecimal(renderBean?.cashPoints)
                } catch (e: Exception) {
                    false
                }
                tvWithdraw.isEnabled = enable
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        // Starts disabled until a valid amount is typed.
        tvWithdraw.isEnabled = false
        tvWithdraw.setOnClickListener {
            // The raw text is passed as the dialog payload, and WithdrawPwdListener receives it
            // back as `any`.
            CustomDialogUtils.getInstance().showPwdDialog(
                this,
                editContent.text.toString(),
                WithdrawPwdListener(this)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        //走刷新流程
        viewModel.getUserInfo()
    }
}
