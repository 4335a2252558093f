/*
 * This callback handles completion of each group conversation clear. On success it broadcasts
 * modifyConversation clearConversationHistory with null data through TUICore; on failure it toasts
 * the description.
 */
package com.welvozo.IMMall.me

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.util.ToastUtil

class GroupHistoryCallback : V2TIMCallback {
    override fun onSuccess() {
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
