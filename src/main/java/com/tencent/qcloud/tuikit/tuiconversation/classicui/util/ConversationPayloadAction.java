/*
 * Enumerates targeted page changes; hiding the top is the only one defined.
 */
package com.tencent.qcloud.tuikit.tuiconversation.classicui.util;

/**
 * 定点变更行为
 */
public enum ConversationPayloadAction {
    ACTION_HIDE_TOP
}
