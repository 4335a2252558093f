/*
 * Wraps a custom chat message as a business group invitation. onProcessMessage, unless the message
 * is revoked, sets a fixed preview label and maps the custom element's JSON onto
 * buinessGroupInviteMessage. onGetDisplayString returns that label.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.bean.BuinessGroupInviteMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean

class BuinessGroupInviteMessageBean :TUIMessageBean() {
    var buinessGroupInviteMessage: BuinessGroupInviteMessage? = null

    override fun getReplyQuoteBeanClass(): Class<out TUIReplyQuoteBean?> {
        return TextReplyQuoteBean::class.java
    }

    override fun onGetDisplayString(): String {
        return extra
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        // Revoked messages skip both the label and the parse, leaving earlier values unchanged.
        if (status == TUIMessageBean.MSG_STATUS_REVOKE) return
        extra = "[商圈邀请]"
        if (v2TIMMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            val gson = Gson()
            // Bytes are decoded with the platform default charset before Gson maps them; other
            // element types leave the field null.
            buinessGroupInviteMessage =
                gson.fromJson(String(v2TIMMessage.customElem.data), BuinessGroupInviteMessage::class.java)
        }
    }
}
