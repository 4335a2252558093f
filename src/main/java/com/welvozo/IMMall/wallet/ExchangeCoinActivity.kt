/*
 * Exchanges points for 合亿币. User info fills the points, frozen points and a balance line with a
 * tappable ExchangeAllSpan. Render data fills the exchange-rate text and ends the progress spinner
 * started just before renderExchangeCoin. The exchange button checks the typed amount and then
 * opens the password dialog, and ExchangePwdListener submits it. A successful exchange hides the
 * dialog and calls getUserInfo again.
 */
package com.welvozo.IMMall.wallet

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.lanma.R
import java.math.BigDecimal

class ExchangeCoinActivity : BaseActivity() {

    internal val viewModel by lazy { createViewModel(MeViewModel::class.java) }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_exchange_coin
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("兑换合亿币")
        // A false result is ignored and the dialog stays open.
        viewModel.exchangeCoinLV.observe(this) {
            if (it) {
                CustomDialogUtils.getInstance().hidePwdDialog()
                ToastUtil.toastShortMessage("兑换成功")
                //走刷新流程
                viewModel.getUserInfo()
            }
        }
        viewModel.userInfoLV.observe(this) {
            if (it != null) {
                // A null points value shows as empty here.
                findViewById<TextView>(ViewIds.tvIntegral).text = it.points ?: ""
                findViewById<TextView>(ViewIds.tvFreezeIntegral).text = "冻结积分：${it.freezePoints ?: ""}"
                val allStr = "全部"
                val preStr = "当前积分 ${it.points} "
                val spanStr = "$preStr${allStr}"
                // For example, points "80" gives "当前积分 80 全部", and the span covers the last two
                // characters.
                val span = SpannableStringBuilder(spanStr)
                //兑换全部积分
                span.setSpan(
                    ExchangeAllSpan(this, it),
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
        viewModel.exchangeCoinRenderLV.observe(this) {
            // Hidden whether or not data arrived, so the spinner from the showProgress call below
            // always ends once this LiveData emits.
            hideProgress()
            if (it != null) {
                // Shows the rate, for example "100积分可兑换1合亿币".
                findViewById<TextView>(ViewIds.tvExchangeInfo).text = "${it.platformPoints}积分可兑换${it.platformCoin}合亿币"
            }
        }
        showProgress()
        viewModel.renderExchangeCoin()

        findViewById<TextView>(ViewIds.tvExchange).setOnClickListener {
            val exchangeIntegral = findViewById<EditText>(ViewIds.editNum).text?.toString() ?: ""
            if (exchangeIntegral.isEmpty()) {
                ToastUtil.toastShortMessage("请输入兑换积分")
                return@setOnClickListener
            }
            // Rejects amounts like "0" or "-5", while "0.5" passes on to the password dialog.
            if (BigDecimal(exchangeIntegral).compareTo(BigDecimal.ZERO) <= 0) {
                ToastUtil.toastShortMessage("兑换积分必须大于0")
                return@setOnClickListener
            }

            CustomDialogUtils.getInstance().showPwdDialog(
                this,
                exchangeIntegral,
                ExchangePwdListener(this)
            )
        }
    }

    /**
     * The balance is fetched again on every resume, including the first.
     */
    override fun onResume() {
        super.onResume()
        //走刷新流程
        viewModel.getUserInfo()
    }

}
