/*
 * This is the result callback for the batch clear. It ignores the returned value, broadcasts the
 * modifyConversation clearConversationHistory event on success, and toasts the error description
 * on failure.
 */
package com.welvozo.IMMall.me

import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.util.ToastUtil

class ClearAllHistoryCallback : V2TIMValueCallback<Any?> {
    override fun onSuccess(p0: Any?) {
        TUICore.notifyEvent(
            "modifyConversation",
            "clearConversationHistory",
            null
        )
    }


    override fun onError(code: Int, desc: String?) {
        ToastUtil.toastShortMessage(desc)
    }

}
