package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

/** A quote shown as one line of text: the quoted message's summary. */
public class TextReplyQuoteBean extends TUIReplyQuoteBean {
    private String text = "";

    @Override
    public void onProcessReplyQuoteBean(TUIMessageBean messageBean) {
        super.onProcessReplyQuoteBean(messageBean);
        text = messageBean.onGetDisplayString();
    }

    public String getText() {
        return text;
    }
}
