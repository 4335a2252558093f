/*
 * Message bean that turns a custom IM element carrying JSON into a ZoneCategoryMessage and always
 * shows a fixed category label as its summary. Replies that quote it use the plain text quote
 * bean.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.bean.ZoneCategoryMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean

class ZoneCategoryMessageBean : TUIMessageBean() {
    var message: ZoneCategoryMessage? = null

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        // The label is set before the revoke check, so a revoked message still returns it from
        // onGetDisplayString while message stays null.
        extra = "[相册分类]"
        if (status == TUIMessageBean.MSG_STATUS_REVOKE) {
            return
        }
        if (v2TIMMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            val gson = Gson()
            // Only custom elements are parsed, and the payload bytes are decoded as UTF-8 JSON;
            // Gson throws on malformed input.
            message = gson.fromJson(
                v2TIMMessage.customElem.data.toString(charset("UTF-8")),
                ZoneCategoryMessage::class.java
            )
        }
    }

    override fun onGetDisplayString(): String {
        return extra
    }

    override fun getReplyQuoteBeanClass(): Class<out TUIReplyQuoteBean?> {
        return TextReplyQuoteBean::class.java
    }
}
