/*
 * Handles the outcome of saving the QR card image. On the UI thread it hides the progress, shows
 * the save button and back icon again, and toasts a message chosen by the result code.
 */
package com.welvozo.IMMall.me

import android.widget.TextView
import com.tencent.qcloud.tuicore.util.FileSaveListener
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds

class SaveFileListener(private val activity: MyQRCardActivity) : FileSaveListener {

    override fun onResult(code: Int, msg: String?) {
        // Posting to the UI thread lets the result update views whichever thread calls onResult.
        activity.runOnUiThread {
            showSaveResult(activity, code)
        }
    }

    private fun showSaveResult(activity: MyQRCardActivity, code: Int) {
        activity.hideProgress()
        visibilty(activity.findViewById<TextView>(ViewIds.tvSave), true)
        visibilty(activity.getTopBar().getLeftIcon(), true)
        // 999 shows a missing-permission message, 0 shows success, and any other code shows a
        // generic failure.
        when (code) {
            999 -> {
                ToastUtil.toastShortMessage("保存失败,缺少权限")
            }
            0 -> {
                ToastUtil.toastShortMessage("保存成功")
            }
            else -> {
                ToastUtil.toastShortMessage("保存失败")
            }
        }
    }
}
