/*
 * Keeps a most-recent-first list of conversations used as forward targets, stored as one Gson JSON
 * array under KEY_RECENT_FORWARD through SharepreferenceUtil. Adding reads the whole array, drops
 * stored entries that share a conversation id with the new ones and puts the new ones in front.
 * Removal and clearing rewrite the same key. An empty stored string stands for no list, which
 * getRecentConversations reports as null.
 */
package com.tencent.qcloud.tuikit.tuiconversation.classicui.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class RecentForwardUtil {

    /**
     * Wraps the single item in a list so it follows the same dedupe-and-prepend path.
     */
    public static void addConversationInfo(Context context, ConversationInfo conversationInfo) {
        ArrayList<ConversationInfo> conversationInfos = new ArrayList<>();
        conversationInfos.add(conversationInfo);
        addConversationInfos(context, conversationInfos);
    }

    public static void addConversationInfos(Context context, List<ConversationInfo> conversationInfos) {
        // Any exception, including a JSON parse failure, is printed and leaves the stored value
        // untouched.
        try {
            Gson gson = new Gson();
            SharepreferenceUtil instance = SharepreferenceUtil.getInstance(context);
            String localList = instance.getString(SharepreferenceUtil.KEY_RECENT_FORWARD);
            String sharepreferenceNewData;
            if (!TextUtils.isEmpty(localList)) {
                Type typeList = new TypeToken<ArrayList<ConversationInfo>>() {
                }.getType();
                ArrayList<ConversationInfo> list = gson.fromJson(localList, typeList);
                if (list != null) {
                    // Walks backwards so that removing an entry does not shift the indices still
                    // to be visited.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        ConversationInfo info = list.get(i);
                        for (int u = 0; u < conversationInfos.size(); u++) {
                            ConversationInfo contactBean = conversationInfos.get(u);
                            if (info.getConversationId().equals(contactBean.getConversationId())) {
                                list.remove(info);
                                break;
                            }
                        }
                    }
                    // Example: stored [A, B, C] with incoming [B, D] becomes [A, C] after removal,
                    // then [B, D, A, C]. No length limit is applied here.
                    list.addAll(0, conversationInfos);
                    sharepreferenceNewData = gson.toJson(list);
                } else {
                    // If parsing yields null, only the new entries are written.
                    sharepreferenceNewData = gson.toJson(conversationInfos);
                }

            } else {
                sharepreferenceNewData = gson.toJson(conversationInfos);
            }

            instance.setString(SharepreferenceUtil.KEY_RECENT_FORWARD, sharepreferenceNewData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearAll(Context context) {
        SharepreferenceUtil instance = SharepreferenceUtil.getInstance(context);
        // Writing the empty string makes later reads treat the list as absent.
        instance.setString(SharepreferenceUtil.KEY_RECENT_FORWARD, "");
    }

    public static ArrayList<ConversationInfo> getRecentConversations(Context context) {
        SharepreferenceUtil instance = SharepreferenceUtil.getInstance(context);
        String recentLocalList = instance.getString(SharepreferenceUtil.KEY_RECENT_FORWARD);
        // Parsing here is not wrapped in a try, so a parse failure reaches the caller.
        if (!TextUtils.isEmpty(recentLocalList)) {
            Gson gson = new Gson();
            Type conversationInfoListType = new TypeToken<ArrayList<ConversationInfo>>() {
            }.getType();
            return gson.fromJson(recentLocalList, conversationInfoListType);
        }
        return null;
    }

    /**
     * Matches on getId plus the group flag, not on the conversation id. Only the first match is
     * removed, and then the whole list is rewritten. When nothing matches, nothing is written.
     */
    public static void removeConversation(String id, Boolean isGroup, Context context) {
        ArrayList<ConversationInfo> recentConversations = getRecentConversations(context);
        if (recentConversations != null && recentConversations.size() > 0) {
            Iterator<ConversationInfo> iterator = recentConversations.iterator();
            while (iterator.hasNext()) {
                ConversationInfo info = iterator.next();
                boolean find = false;
                // Entries of the other kind are skipped, so a user and a group with the same id
                // are not confused.
                if (isGroup != info.isGroup()) {
                    continue;
                }
                if (info.getId().equals(id)) {
                    find = true;
                }
                if (find) {
                    iterator.remove();
                    SharepreferenceUtil.getInstance(context).setString(SharepreferenceUtil.KEY_RECENT_FORWARD,
                            new Gson().toJson(recentConversations));
                    return;
                }
            }
        }

    }
}
