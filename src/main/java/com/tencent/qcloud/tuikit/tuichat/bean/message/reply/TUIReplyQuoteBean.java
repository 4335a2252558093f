/*
 * Holds the message a reply quotes: onProcessReplyQuoteBean stores it and getMessageBean returns
 * it, null until the first call. Subclasses derive what they display from it.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import java.io.Serializable;

/** What a reply shows of the message it answers. */
public abstract class TUIReplyQuoteBean implements Serializable {
    private TUIMessageBean messageBean;

    public void onProcessReplyQuoteBean(TUIMessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public TUIMessageBean getMessageBean() {
        return messageBean;
    }
}
