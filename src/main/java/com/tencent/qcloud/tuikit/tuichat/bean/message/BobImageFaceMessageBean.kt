/*
 * Wraps a custom chat message as an image-face message. onProcessMessage sets a fixed preview
 * label and, for custom elements, parses their JSON bytes into imageFaceMessage.
 * onGetDisplayString returns only the label, and TextReplyQuoteBean is reported for reply quotes.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.bean.BobImageFaceMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean

class BobImageFaceMessageBean : TUIMessageBean() {
    var imageFaceMessage: BobImageFaceMessage? = null

    override fun getReplyQuoteBeanClass(): Class<out TUIReplyQuoteBean?> {
        return TextReplyQuoteBean::class.java
    }

    override fun onGetDisplayString(): String {
        return extra
    }

    override fun onProcessMessage(message: V2TIMMessage?) {
        // The label is assigned before the revoke check, so revoked messages still carry it.
        extra = "[表情]"
        if (status == TUIMessageBean.MSG_STATUS_REVOKE) return
        // A null message or a non-custom element leaves imageFaceMessage null.
        if (message != null && message.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            val gson = Gson()
            imageFaceMessage = gson.fromJson(String(message.customElem.data), BobImageFaceMessage::class.java)
        }
    }
}
