/*
 * Wraps a custom chat message as a card message. onProcessMessage takes its preview label from the
 * card_message_extra string resource and parses the custom element's JSON into cardMessage.
 * onGetDisplayString returns that label, and TextReplyQuoteBean is reported for reply quotes.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuicore.ServiceInitializer
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.CardMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean

class CardMessageBean : TUIMessageBean() {

    var cardMessage: CardMessage? = null

    override fun getReplyQuoteBeanClass(): Class<out TUIReplyQuoteBean?> {
        return TextReplyQuoteBean::class.java
    }

    override fun onGetDisplayString(): String {
        return extra
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        if (status == TUIMessageBean.MSG_STATUS_REVOKE) return
        // The label is resolved from resources through the app context, so it follows the app's
        // localized strings instead of a literal.
        extra = ServiceInitializer.getAppContext().getString(R.string.card_message_extra)
        // Only custom elements are parsed; otherwise cardMessage stays null.
        if (v2TIMMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            val gson = Gson()
            cardMessage =
                gson.fromJson(String(v2TIMMessage.customElem.data), CardMessage::class.java)
        }
    }
}
