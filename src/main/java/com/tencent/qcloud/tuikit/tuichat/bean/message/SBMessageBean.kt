/*
 * Wraps a custom chat message for this business type. Unless the message is revoked,
 * onProcessMessage sets a fixed preview label and parses the custom element's JSON into message.
 * onGetDisplayString returns only the label.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.bean.SBMessage

class SBMessageBean : TUIMessageBean() {

    var message: SBMessage? = null

    override fun onGetDisplayString(): String {
        return extra
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        if (status == TUIMessageBean.MSG_STATUS_REVOKE) return
        extra = "[商保]"
        if (v2TIMMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            //自定义消息
            val gson = Gson()
            // Gson throws on malformed JSON; non-custom elements leave message null.
            message = gson.fromJson(String(v2TIMMessage.customElem.data), SBMessage::class.java)
        }
    }
}
