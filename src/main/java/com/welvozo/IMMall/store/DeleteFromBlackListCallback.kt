/*
 * Handles the result of a blacklist removal started from BlackCustomerListActivity. A failure
 * shows the converted IM error as a toast. A success reloads the list and sets RESULT_OK on the
 * activity.
 */
package com.welvozo.IMMall.store

import android.app.Activity
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.ToastUtil

class DeleteFromBlackListCallback (private val activity: BlackCustomerListActivity): IUIKitCallback<Void?>() {
    override fun onError(module: String?, errCode: Int, errMsg: String?) {
        super.onError(module, errCode, errMsg)
        ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(errCode, errMsg))
    }

    override fun onSuccess(data: Void?) {
        super.onSuccess(data)
        activity.loadData()
        activity.adapter.notifyDataSetChanged()
        // RESULT_OK tells the screen that opened this activity that the blacklist changed.
        activity.setResult(Activity.RESULT_OK)
    }
}
