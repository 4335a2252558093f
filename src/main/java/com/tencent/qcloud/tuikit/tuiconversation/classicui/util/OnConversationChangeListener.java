/*
 * A no-argument callback that implementers use to react to a change.
 */
package com.tencent.qcloud.tuikit.tuiconversation.classicui.util;

public interface OnConversationChangeListener {
    void onChange();
}
