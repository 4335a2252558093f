/*
 * Reply quote bean for card messages; processing a quoted bean sets no state.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean

class CardMessageReplyQuoteBean : TUIReplyQuoteBean() {
    override fun onProcessReplyQuoteBean(bean: TUIMessageBean) {}
}
