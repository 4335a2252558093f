/*
 * Screen for creating a deposit tied to a chat and posting it to that chat as a message. The
 * balance comes from getUserInfo through meInfoLV. It is loaded again when SBMainActivity, opened
 * from the balance row, returns with request code 120. Confirming opens a password dialog whose
 * CreateSbPwdListener calls createSb. The createSbLV result, an amount and id pair, is then sent
 * through TUICore before the screen closes.
 */
package com.welvozo.IMMall.sb

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class SendSbMessageActivity : BaseActivity() {
    val userViewModel by lazy { createViewModel(UserViewModel::class.java) }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_send_sb_message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings; the chat id goes both to createSb and into the sent
        // message.
        val chatId = intent.getStringExtra("chatId") ?: ""
        val chatName = intent.getStringExtra("chatName") ?: ""
        topBar.setTitle("商保")
        userViewModel.meInfoLV.observe(this) {
            if (it != null) {
                // A null or empty balance is shown as 0.
                findViewById<TextView>(ViewIds.tvBalance).text = if (it.accountBalance.isNullOrEmpty()) "0" else it.accountBalance
            }
        }

        userViewModel.createSbLV.observe(this) {
            val money = it.first
            val id = it.second
            // A null or empty id means nothing is sent and the screen stays open.
            if (!id.isNullOrEmpty()) {
                ToastUtil.toastShortMessage("商保创建成功")
                val data: MutableMap<String, Any> = HashMap()
                data["chatId"] = chatId
                data["chatName"] = chatName
                data["sbId"] = id
                data["sbMoney"] = money
                // Every message sent from here carries sbState 0.
                data["sbState"] = 0
                TUICore.callService("TUIChatService", "sendSBMessage", data)
                finish()
            }
        }

        // Loads the balance once at start; the meInfoLV observer above fills the text.
        userViewModel.getUserInfo()
        // The deposit screen (充值, 提现); the balance is read again on return.
        findViewById<View>(R.id.llBalance).setOnClickListener {
            startActivityForResult(Intent(this, SBMainActivity::class.java), 120)
        }
        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            val money = findViewById<EditText>(ViewIds.editMoney).text.toString()
            if (money.isEmpty()) {
                ToastUtil.toastShortMessage("请输入金额")
                return@setOnClickListener
            }
            // No amount is passed to the dialog here, unlike the withdrawal screen.
            CustomDialogUtils.getInstance().showPwdDialog(this, null, CreateSbPwdListener(this, money, chatId))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code triggers the refresh, so cancelling also reloads the balance.
        if (requestCode == 120) userViewModel.getUserInfo()
    }
}
