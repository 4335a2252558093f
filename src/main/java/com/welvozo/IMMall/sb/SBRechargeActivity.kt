/*
 * Takes a deposit amount, lets the user choose a payment option, creates an order and hands it to
 * PayUtil. Completion does not come from the order call but from the orderPay/orderPaySuccess
 * TUICore event. That listener is registered in onCreate and removed in onDestroy. The screen
 * closes only when the event carries a non-empty orderNo. A hint line shows the value from
 * sbRechargeTagLV, with "__" while it is empty.
 */
package com.welvozo.IMMall.sb

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.PayUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class SBRechargeActivity : BaseActivity() {

    override fun getContentLayoutId() = R.layout.activity_sb_recharge

    internal val userViewModel by lazy { createViewModel(UserViewModel::class.java) }
    /**
     * The same instance goes to both registerEvent and unRegisterEvent, which lets onDestroy
     * remove it; key and subKey are ignored.
     */
    private val notification by lazy {
        ITUINotification { key, subKey, param ->
            if (!param.isNullOrEmpty()) {
                val orderNo = param["orderNo"]?.toString()
                if (!orderNo.isNullOrEmpty()) {
                    ToastUtil.toastShortMessage("充值成功")
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TUICore.registerEvent("orderPay", "orderPaySuccess", notification)

        userViewModel.createSBOrderLV.observe(this) {
            // A null order is skipped, so no payment starts.
            if (it != null) {
                PayUtil.payOrder(it, this, "sb")
            }
        }

        userViewModel.sbRechargeTagLV.observe(this) {
            findViewById<TextView>(ViewIds.tvHint).setText("累计充值  ${if (it.isNullOrEmpty()) "__" else it}元激活商保标志")
        }

        userViewModel.getSbRechargeTag()

        topBar.setTitle("保证金充值")
            .configRightText(getString(R.string.sure))
            .setRightOnclickListener(View.OnClickListener {
                val money = findViewById<EditText>(ViewIds.editMoney).text.toString()
                // Only emptiness is checked; the text goes to the dialog and createSBOrder as
                // typed.
                if (money.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入保证金金额")
                    return@OnClickListener
                }
                // createSBOrder runs only from the dialog callback, with the chosen item's type
                // and the typed amount.
                CustomDialogUtils.instance.showChoosePayDialog(this, money) {
                    userViewModel.createSBOrder(it.type, money)
                }
            })

    }

    override fun onDestroy() {
        super.onDestroy()
        TUICore.unRegisterEvent(notification)
    }


}
