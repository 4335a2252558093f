/*
 * RecentForwardAdapter calls onCheckChange with the requested new state in multi-select mode, and
 * onItemClick with the row position otherwise.
 */
package com.tencent.qcloud.tuikit.tuiconversation.classicui.util;

import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

public interface OnConversationCheckChangeListener {
    void onCheckChange(boolean isChecked, ConversationInfo conversationInfo);
    void onItemClick(int position, ConversationInfo conversationInfo);
}
