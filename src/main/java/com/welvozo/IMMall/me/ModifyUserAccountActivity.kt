/*
 * Lets the user change their account ID through MeViewModel. onCreate registers two LiveData
 * observers and then asks for the modify-account time. The top bar's save action sends the typed
 * ID. The modify-result observer hides the progress and, on success, returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.welvozo.IMMall.me

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class ModifyUserAccountActivity : BaseActivity() {
    private val viewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getTopBar().setTitle("账号ID")
            .configRightText(getString(R.string.save))
            .setRightOnclickListener {
                val srt = findViewById<EditText>(ViewIds.editContent)
                    .text
                    .toString()
                // An empty ID shows a prompt toast and sends no request, so no progress is shown.
                if (srt.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入新ID")
                    return@setRightOnclickListener
                }
                showProgress()
                viewModel.modifyUserInfo(srt)
            }

        // Only a true result finishes the screen. False just hides the progress and keeps the
        // entered text for another try.
        viewModel.getModifyUserInfoLV().observe(this, {
            hideProgress()
            if (it) {
                ToastUtil.toastShortMessage("修改成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        viewModel.getModifyAccountTimeLV().observe(this, {
            // A null day count is treated as 0, so the notice appears only when the flag is true
            // and at least one day remains. For example, (true, 3) shows "3天后可修改", while (true,
            // null) or (false, 5) leave it hidden.
            if (it.first && (it.second ?: 0) > 0) {
                visibilty(findViewById<TextView>(ViewIds.tvDay), true)
                findViewById<TextView>(ViewIds.tvDay).text =
                    StringBuilder().append(it.second)
                        .append("天后可修改")
                        .toString()

                // While the notice is shown, the input's right padding grows to 100dp. The other
                // sides keep 10dp and 12dp.
                findViewById<EditText>(ViewIds.editContent)
                    .setPadding(
                        ScreenUtil.dip2px(10f),
                        ScreenUtil.dip2px(12f),
                        ScreenUtil.dip2px(100f),
                        ScreenUtil.dip2px(12f)
                    )
            }
        })

        // This is called after both observers are registered, so its result is displayed when it
        // arrives.
        viewModel.getModifyAccountTime()

    }

    private fun showHint() {
        TUIKitDialog(this)
            .builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.notify))
            .setDialogWidth(0.75f)
            .setContent("此ID已被使用")
            .setPositiveButton("去关注") { _ ->

            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }
}
