/*
 * Wraps one ConversationPayloadAction so it can travel as a payload describing a targeted change.
 */
package com.tencent.qcloud.tuikit.tuiconversation.classicui.bean;

import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.ConversationPayloadAction;

/**
 * 某些情况要对页面进行定点变更，使用payload 表示单变更行为
 */
public class ConversationPayload {
    public ConversationPayloadAction action;
}
