/*
 * Withdrawal screen: the user picks a payout method and enters an amount, and the top bar's
 * confirm button opens a password dialog. WithdrawPwdListener receives the password, reads payType
 * from this activity and calls sbWithdraw on the view model. A true value on sbWithdrawLV shows a
 * toast and closes the screen.
 */
package com.welvozo.IMMall.sb

import android.os.Bundle
import android.widget.EditText
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class SBWithdrawActivity : BaseActivity() {
    val userViewModel by lazy { createViewModel(UserViewModel::class.java) }
    var payType = 0     // 0 支付宝 1 微信
    override fun getContentLayoutId(): Int {
        return R.layout.activity_sb_withdraw
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("保证金提现")
            .configRightText(getString(R.string.sure))
            .setRightOnclickListener {
                val money = findViewById<EditText>(ViewIds.editMoney).text.toString()
                // Only an empty field is rejected; the amount goes on as typed, with no numeric
                // check.
                if (money.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入提现金额")
                    return@setRightOnclickListener
                }
                CustomDialogUtils.getInstance().showPwdDialog(this, money, WithdrawPwdListener(this, money))
            }

        userViewModel.sbWithdrawLV.observe(this) { it ->
            if (it) {
                ToastUtil.toastShortMessage("操作成功")
                finish()
            }
        }

        findViewById<TagLayout>(ViewIds.tagPayType).setOnClickListener {
            CustomDialogUtils.getInstance().showSheetDialog(this, mutableListOf("支付宝", "微信")) { type ->
                payType = type
                when (type) {
                    0 -> findViewById<TagLayout>(ViewIds.tagPayType).setRightText("支付宝")
                    1 -> findViewById<TagLayout>(ViewIds.tagPayType).setRightText("微信")
                }
            }
        }
    }
}
