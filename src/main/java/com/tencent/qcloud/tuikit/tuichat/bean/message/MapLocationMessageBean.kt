/*
 * Wraps a custom chat message as a location message. Unless the message is revoked,
 * onProcessMessage sets a fixed preview label and maps the custom element's JSON onto mapLocation.
 * onGetDisplayString returns the label, and TextReplyQuoteBean is reported for reply quotes.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.bean.MapLocation
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean

class MapLocationMessageBean : TUIMessageBean() {
    var mapLocation: MapLocation? = null

    override fun getReplyQuoteBeanClass(): Class<out TUIReplyQuoteBean?> {
        return TextReplyQuoteBean::class.java
    }

    override fun onGetDisplayString(): String {
        return extra
    }

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        // Revoked messages return before the label or location is set.
        if (status == TUIMessageBean.MSG_STATUS_REVOKE) return
        extra = "[位置]"

        if (v2TIMMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            val gson = Gson()
            // Non-custom elements leave mapLocation null; invalid JSON makes Gson throw.
            mapLocation = gson.fromJson(String(v2TIMMessage.customElem.data), MapLocation::class.java)
        }
    }
}
