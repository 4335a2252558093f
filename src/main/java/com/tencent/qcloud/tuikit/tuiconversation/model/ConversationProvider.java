/*
 * Asks the IM SDK's conversation manager for one page of conversations and turns each into a
 * ConversationInfo row. A successful answer stores isFinished and nextSeq before the caller's
 * callback runs, so inside onSuccess the caller can already read getNextSeq for the following
 * page. A failure passes on the converted message and leaves both values unchanged.
 */
package com.tencent.qcloud.tuikit.tuiconversation.model;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.bean.DraftInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Pages of the logged-in user's conversations from the IM SDK, as list rows. */
public class ConversationProvider {
    /**
     * False until a page comes back marked as the last; the presenter stops loading more once this
     * is true.
     */
    private boolean isFinished;
    /**
     * The SDK's cursor for the next page; it stays 0 until the first page arrives.
     */
    private long nextSeq;

    /** count conversations starting at nextSeq (0 for the first). */
    public void loadConversation(long nextSeq, int count, IUIKitCallback<List<ConversationInfo>> callback) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, count,
                new V2TIMValueCallback<V2TIMConversationResult>() {
                    @Override
                    public void onSuccess(V2TIMConversationResult result) {
                        isFinished = result.isFinished();
                        ConversationProvider.this.nextSeq = result.getNextSeq();
                        List<ConversationInfo> list = new ArrayList<>();
                        for (V2TIMConversation conversation : result.getConversationList()) {
                            list.add(convert(conversation));
                        }
                        callback.onSuccess(list);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // The module name is fixed, and the text comes from ErrorMessageConverter
                        // for the code and description.
                        callback.onError("ConversationProvider", code, ErrorMessageConverter.convertIMError(code, desc));
                    }
                });
    }

    public boolean isLoadFinished() {
        return isFinished;
    }

    public long getNextSeq() {
        return nextSeq;
    }

    /**
     * Static, so any SDK conversation can be turned into a row without a provider.
     */
    public static ConversationInfo convert(V2TIMConversation conversation) {
        ConversationInfo info = new ConversationInfo();
        boolean isGroup = conversation.getType() == V2TIMConversation.V2TIM_GROUP;
        info.setGroup(isGroup);
        // The group id for group conversations, else the peer's user id; the full conversation id
        // is stored separately below.
        info.setId(isGroup ? conversation.getGroupID() : conversation.getUserID());
        info.setConversationId(conversation.getConversationID());
        info.setTitle(conversation.getShowName());
        info.setIconPath(conversation.getFaceUrl());
        // iconUrlList stays null unless there is a non-empty face URL, in which case it holds that
        // single URL.
        if (conversation.getFaceUrl() != null && !conversation.getFaceUrl().isEmpty()) {
            info.setIconUrlList(Collections.singletonList(conversation.getFaceUrl()));
        }
        info.setTop(conversation.isPinned());
        info.setUnRead(conversation.getUnreadCount());
        info.setLastMessage(conversation.getLastMessage());
        if (conversation.getLastMessage() != null) {
            // Without a last message, lastMessageTime stays 0.
            info.setLastMessageTime(conversation.getLastMessage().getTimestamp());
        }
        // An all-members mention sets its text and the loop goes on; the first other mention
        // overwrites it and ends the loop. For example, [all, user] ends with the user text.
        for (V2TIMGroupAtInfo at : conversation.getGroupAtInfoList()) {
            // An unread mention of the user comes before one of everyone.
            if (at.getAtType() != V2TIMGroupAtInfo.TIM_AT_ALL) {
                info.setAtInfoText("[有人@我]");
                break;
            }
            info.setAtInfoText("[@所有人]");
        }
        // A draft is set only for non-empty text, so getDraft is null when there is nothing
        // unsent.
        if (conversation.getDraftText() != null && !conversation.getDraftText().isEmpty()) {
            info.setDraft(new DraftInfo(conversation.getDraftText(), conversation.getDraftTimestamp()));
        }
        return info;
    }
}
