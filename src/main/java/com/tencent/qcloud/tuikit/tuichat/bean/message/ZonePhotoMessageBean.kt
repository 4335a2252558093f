/*
 * Parses a custom IM element's UTF-8 JSON payload into a ZonePhotoAlbumMessage and reports a fixed
 * album label as its display text. Quoting it in a reply uses the text quote bean.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.bean.ZonePhotoAlbumMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean

class ZonePhotoMessageBean : TUIMessageBean() {
    var message: ZonePhotoAlbumMessage? = null

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        // extra is assigned first, so a revoked message still has its summary even though message
        // is never filled.
        extra = "[相册]"
        if (status == TUIMessageBean.MSG_STATUS_REVOKE) {
            return
        }
        if (v2TIMMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            val gson = Gson()
            // Any non-custom element type leaves message null, so readers must null-check it.
            message = gson.fromJson(
                v2TIMMessage.customElem.data.toString(charset("UTF-8")),
                ZonePhotoAlbumMessage::class.java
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
