/*
 * Wraps a custom chat message as a file message. onProcessMessage sets a fixed preview label and
 * parses the custom element's JSON into bobFileMessage. onGetDisplayString returns that label, and
 * getReplyQuoteBeanClass reports TextReplyQuoteBean for reply quotes.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.bean.BobFileMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean

class BobFileMessageBean : TUIMessageBean() {
    var bobFileMessage: BobFileMessage? = null

    override fun getReplyQuoteBeanClass(): Class<out TUIReplyQuoteBean?> {
        return TextReplyQuoteBean::class.java
    }

    override fun onGetDisplayString(): String {
        return extra
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        // Revoked messages return before anything is assigned, so neither extra nor bobFileMessage
        // is set here.
        if (status == TUIMessageBean.MSG_STATUS_REVOKE) return
        extra = "[文件]"
        // Other element types leave bobFileMessage null; malformed JSON makes Gson throw.
        if (v2TIMMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            val gson = Gson()
            bobFileMessage =
                gson.fromJson(String(v2TIMMessage.customElem.data), BobFileMessage::class.java)
        }
    }
}
