/*
 * Reads a text message's text into a bean and uses it both as extra and as the one-line summary.
 * Replies quote it as text.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TextReplyQuoteBean;

/** A text message. */
public class TextMessageBean extends TUIMessageBean {
    private String text = "";

    @Override
    public void onProcessMessage(V2TIMMessage message) {
        // Without a text element, text keeps its prior value ("" on a new bean), and extra is set
        // to that same value.
        if (message != null && message.getTextElem() != null) {
            text = message.getTextElem().getText();
        }
        setExtra(text);
    }

    @Override
    public String onGetDisplayString() {
        return text;
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return TextReplyQuoteBean.class;
    }

    public String getText() {
        return text;
    }
}
