/*
 * Backs a profile card. getUsersInfo loads one user and answers the attached layout on every path,
 * with either the filled bean or null. The setting calls do not report back and only toast
 * failures. The one exception is the receive-option read, which reports through an IUIKitCallback.
 * Pin state comes from the conversation service through TUICore, and when that gives no Boolean it
 * comes from a static set of successful pin changes made by any presenter in this process.
 */
package com.tencent.qcloud.tuikit.tuicontact.presenter;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.interfaces.IFriendProfileLayout;
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads a user's profile for the profile card and carries out the card's per-friend settings
 * (do not disturb, pin the chat, blacklist) through the IM SDK.
 */
public class FriendProfilePresenter {
    private static final String MODULE = "TUIContact";
    /** Chats this process pinned or unpinned, for when the conversation service cannot tell. */
    private static final Set<String> pinned = Collections.synchronizedSet(new HashSet<>());

    /**
     * Null until setFriendProfileLayout is called; deliver drops any results that arrive while it
     * is null.
     */
    private IFriendProfileLayout layout;

    public void setFriendProfileLayout(IFriendProfileLayout layout) {
        this.layout = layout;
    }

    /**
     * Fills bean with the user's profile, remark and whether he is a friend, then hands it to the
     * layout; the layout gets null when the user cannot be loaded.
     */
    public void getUsersInfo(String userId, ContactItemBean bean) {
        // A null or empty id answers null at once, without an SDK call.
        if (userId == null || userId.isEmpty()) {
            deliver(null);
            return;
        }
        List<String> ids = Collections.singletonList(userId);
        V2TIMManager.getFriendshipManager().getFriendsInfo(ids, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> results) {
                if (results == null || results.isEmpty()) {
                    deliver(null);
                    return;
                }
                V2TIMFriendInfoResult result = results.get(0);
                // A non-zero per-user result code or missing friend info counts as not found, even
                // though the request as a whole succeeded.
                if (result.getResultCode() != 0 || result.getFriendInfo() == null) {
                    deliver(null);
                    return;
                }
                // Converted with friend false; then only the displayed fields are copied into the
                // caller's bean. The friend flag is set from the relation below.
                ContactItemBean loaded = ContactProvider.toContact(result.getFriendInfo(), false);
                bean.setId(loaded.getId());
                bean.setRemark(loaded.getRemark());
                bean.setNickName(loaded.getNickName());
                bean.setAvatarUrl(loaded.getAvatarUrl());
                bean.setSignature(loaded.getSignature());
                int relation = result.getRelation();
                // Only the both-way and in-my-list relation values count as friend; any other
                // value leaves the flag false.
                bean.setFriend(relation == V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY
                        || relation == V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_IN_MY_FRIEND_LIST);
                deliver(bean);
            }

            @Override
            public void onError(int code, String desc) {
                // The error is toasted, and the layout still receives null.
                ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc));
                deliver(null);
            }
        });
    }

    private void deliver(ContactItemBean bean) {
        if (layout != null) {
            layout.onDataSourceChanged(bean);
        }
    }

    /** True to the callback when messages of the (first) user are set not to notify. */
    public void getC2CReceiveMessageOpt(ArrayList<String> userIds, IUIKitCallback<Boolean> callback) {
        V2TIMManager.getMessageManager().getC2CReceiveMessageOpt(userIds,
                new V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMReceiveMessageOptInfo> infos) {
                        // Only the first entry is read. A null or empty list gives false, and any
                        // option other than V2TIM_RECEIVE_MESSAGE counts as true.
                        boolean quiet = infos != null && !infos.isEmpty()
                                && infos.get(0).getC2CReceiveMessageOpt() != V2TIMReceiveMessageOptInfo.V2TIM_RECEIVE_MESSAGE;
                        callback.onSuccess(quiet);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(MODULE, code, desc);
                    }
                });
    }

    /** Do not disturb on (messages arrive without notification) or off. */
    public void setC2CReceiveMessageOpt(ArrayList<String> userIds, boolean quiet) {
        // true maps to the not-notify option and false to normal receiving.
        V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(userIds,
                quiet ? V2TIMReceiveMessageOptInfo.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE
                        : V2TIMReceiveMessageOptInfo.V2TIM_RECEIVE_MESSAGE, toastOnError());
    }

    /** Whether the chat with this user is pinned at the top of the conversation list. */
    public boolean isTopConversation(String userId) {
        Map<String, Object> param = new HashMap<>();
        param.put("chatId", userId);
        param.put("isGroup", false);
        // A Boolean answer from the conversation service wins; any other result falls back to the
        // local set.
        Object answer = TUICore.callService("TUIConversationService", "isTopConversation", param);
        if (answer instanceof Boolean) {
            return (Boolean) answer;
        }
        // Only pin changes that succeeded through setConversationTop in this process are known
        // here; any other chat reads false.
        return pinned.contains(userId);
    }

    public void setConversationTop(String userId, boolean isTop) {
        // The SDK conversation id is the user id with the c2c_ prefix. The local set changes only
        // on success, so a failed pin leaves the fallback unchanged.
        V2TIMManager.getConversationManager().pinConversation("c2c_" + userId, isTop, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (isTop) {
                    pinned.add(userId);
                } else {
                    pinned.remove(userId);
                }
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc));
            }
        });
    }

    public void addToBlackList(ArrayList<String> userIds) {
        V2TIMManager.getFriendshipManager().addToBlackList(userIds, operationCallback());
    }

    public void deleteFromBlackList(ArrayList<String> userIds) {
        V2TIMManager.getFriendshipManager().deleteFromBlackList(userIds, operationCallback());
    }

    /**
     * Shared by the add and remove blacklist calls. The per-user result list is not read; only an
     * error for the whole call is toasted.
     */
    private static V2TIMValueCallback<List<V2TIMFriendOperationResult>> operationCallback() {
        return new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> results) {
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc));
            }
        };
    }

    /**
     * Used by the receive-option setter: success is silent, and errors toast the converted
     * message.
     */
    private static V2TIMCallback toastOnError() {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc));
            }
        };
    }
}
