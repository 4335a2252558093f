/*
 * Wraps a custom chat message as a red-packet message. Unless the message is revoked,
 * onProcessMessage takes its preview label from the redpacket_message_extra resource and parses
 * the custom element's JSON into redPacketMessage. onGetDisplayString returns that label.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuicore.ServiceInitializer
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean

class RedpacketMessageBean : TUIMessageBean() {


    var redPacketMessage: RedPacketMessage? = null

    override fun getReplyQuoteBeanClass(): Class<out TUIReplyQuoteBean?> {
        return TextReplyQuoteBean::class.java
    }

    override fun onGetDisplayString(): String {
        return extra
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        if (status == TUIMessageBean.MSG_STATUS_REVOKE) return
        // The label is read through the app context, so it comes from localized resources.
        extra = ServiceInitializer.getAppContext().getString(R.string.redpacket_message_extra)
        if (v2TIMMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            val gson = Gson()
            // The JSON maps onto RedPacketMessage; non-custom elements leave the field null.
            redPacketMessage =
                gson.fromJson(String(v2TIMMessage.customElem.data), RedPacketMessage::class.java)
        }
    }
}
