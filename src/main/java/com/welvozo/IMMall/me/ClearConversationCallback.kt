/*
 * Handles the result of clearing message history and conversations: on success it broadcasts the
 * clearConversationHistory event, and on failure it toasts the SDK description.
 */
package com.welvozo.IMMall.me

import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.util.ToastUtil

class ClearConversationCallback : V2TIMValueCallback<Any> {
    override fun onSuccess(data: Any?) {
        TUICore.notifyEvent("modifyConversation", "clearConversationHistory", null)
    }

    override fun onError(code: Int, desc: String?) {
        ToastUtil.toastShortMessage(desc)
    }
}
