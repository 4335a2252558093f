/*
 * Product message bean: decodes a custom element's UTF-8 JSON into GoodMessage and shows a fixed
 * product label.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.bean.GoodMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean

class GoodMessageBean : TUIMessageBean() {
    var goodMessage: GoodMessage? = null
    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        // Unlike the zone beans, the revoke check runs before extra is set, so a revoked product
        // message keeps whatever extra it already had.
        if (status == TUIMessageBean.MSG_STATUS_REVOKE) {
            return
        }
        extra="[商品]"
        if (v2TIMMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            val gson = Gson()
            goodMessage = gson.fromJson(v2TIMMessage.customElem.data.toString(charset("UTF-8")), GoodMessage::class.java)
        }
    }

    override fun onGetDisplayString(): String {
        return extra
    }
}
