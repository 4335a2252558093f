/*
 * Builds the bundle the chat screens read and asks TUICore to start one by name: the group screen
 * for chatType GROUP, and the C2C screen for any other value.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.util;

import android.os.Bundle;

import com.tencent.qcloud.tuicore.TUICore;

/** Opens the chat screen of a user (chatType 1) or of a group (chatType 2). */
public final class ContactStartChatUtils {
    public static final int C2C = 1;
    public static final int GROUP = 2;

    private ContactStartChatUtils() {
    }

    public static void startChatActivity(String chatId, int chatType, String chatName, String groupType) {
        if (chatId == null || chatId.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("chatId", chatId);
        bundle.putInt("chatType", chatType);
        // An empty or null name falls back to the id; for example, chatId "u1" with chatName null
        // shows as "u1".
        bundle.putString("chatName", chatName == null || chatName.isEmpty() ? chatId : chatName);
        bundle.putString("groupType", groupType);
        TUICore.startActivity(chatType == GROUP ? "TUIGroupChatActivity" : "TUIC2CChatActivity", bundle);
    }
}
