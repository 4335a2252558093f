/*
 * Wraps IM SDK calls for the contact kit. It turns SDK info objects into ContactItemBean rows and
 * reports SDK results through IUIKitCallback, with the module tag added, or through plain SDK
 * callbacks. Friend and blacklist loads share toContact and differ only in the friend flag, while
 * group rows are built inline. Conversation ids carry a c2c_ or group_ prefix, which the history
 * methods strip before choosing the C2C or group call. Bulk clearing runs one conversation at a
 * time through clearNext, and each step starts only after the previous step succeeds.
 */
package com.tencent.qcloud.tuikit.tuicontact.model;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.bean.MyGroupBean;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The contact kit's access to the IM SDK: friends, blacklist, joined groups, group tips, history. */
public class ContactProvider {
    /**
     * Module tag passed as the first argument of every IUIKitCallback error in this class.
     */
    private static final String MODULE = "TUIContact";

    /** The logged-in user's friends (remark, nick name, avatar, signature). */
    public void loadFriendListDataAsync(IUIKitCallback<List<ContactItemBean>> callback) {
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> infos) {
                List<ContactItemBean> list = new ArrayList<>();
                for (V2TIMFriendInfo info : infos) {
                    // Rows keep the SDK's order. The load methods call callback without a null
                    // check, so callers must pass one, unlike the delete and send methods.
                    list.add(toContact(info, true));
                }
                callback.onSuccess(list);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }

    /** The users the logged-in user blocked. */
    public void loadBlackListData(IUIKitCallback<List<ContactItemBean>> callback) {
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> infos) {
                List<ContactItemBean> list = new ArrayList<>();
                for (V2TIMFriendInfo info : infos) {
                    list.add(toContact(info, false));
                }
                callback.onSuccess(list);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }

    public void deleteFromBlackList(List<String> userIds, IUIKitCallback<Void> callback) {
        V2TIMManager.getFriendshipManager().deleteFromBlackList(userIds,
                new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendOperationResult> results) {
                        // callback may be null here. The per-user results are not read, so success
                        // means the SDK call completed.
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) {
                            callback.onError(MODULE, code, desc);
                        }
                    }
                });
    }

    /** The groups the logged-in user belongs to, one row each (name as remark and nick name). */
    public void loadGroupListData(IUIKitCallback<List<ContactItemBean>> callback) {
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> infos) {
                List<ContactItemBean> list = new ArrayList<>();
                for (V2TIMGroupInfo info : infos) {
                    // The id is the group id. The group flag, type and owner stored here let
                    // quitOrDismissGroup(ContactItemBean) choose between dismissing and quitting
                    // later.
                    ContactItemBean bean = new ContactItemBean(info.getGroupID());
                    bean.setGroup(true);
                    bean.setRemark(info.getGroupName());
                    bean.setNickName(info.getGroupName());
                    bean.setAvatarUrl(info.getFaceUrl());
                    bean.setGroupType(info.getGroupType());
                    bean.setGroupOwner(info.getOwner());
                    list.add(bean);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }

    /** Leaves the group, or dismisses it when the logged-in user owns it. */
    public void quitOrDismissGroup(MyGroupBean group, V2TIMCallback callback) {
        // Ownership is decided from the role string, ignoring case. Missing selfInfo counts as not
        // owner, so the call quits.
        boolean owner = group.getSelfInfo() != null && "Owner".equalsIgnoreCase(group.getSelfInfo().getRole());
        quitOrDismiss(group.getGroupId(), owner, callback);
    }

    /** Leaves the group, or dismisses it when the logged-in user owns it. */
    public void quitOrDismissGroup(ContactItemBean group, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        // Compares the logged-in user with the stored owner; a null login user counts as not
        // owner.
        quitOrDismiss(group.getId(), me != null && me.equals(group.getGroupOwner()), callback);
    }

    private void quitOrDismiss(String groupId, boolean owner, V2TIMCallback callback) {
        // Owners dismiss the group and everyone else quits; the same callback gets the outcome
        // either way.
        if (owner) {
            V2TIMManager.getInstance().dismissGroup(groupId, callback);
        } else {
            V2TIMManager.getInstance().quitGroup(groupId, callback);
        }
    }

    /** Sends a custom message (the JSON of a MessageCustom) into a group, e.g. "group created". */
    public void sendGroupTipsMessage(String groupId, String json, IUIKitCallback<?> callback) {
        // The JSON text is sent as its UTF-8 bytes in a custom message, so json must not be null.
        V2TIMMessage message = V2TIMManager.getMessageManager()
                .createCustomMessage(json.getBytes(StandardCharsets.UTF_8));
        // With a null receiver and a group id this is a group message. The sent message is not
        // passed on; the callback gets null.
        V2TIMManager.getMessageManager().sendMessage(message, null, groupId, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage sent) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(MODULE, code, desc);
                }
            }
        });
    }

    /** Clears the history of one conversation ("c2c_userId" / "group_groupId"); it stays listed. */
    public void clearMessageHistory(String conversationId, V2TIMCallback callback) {
        // Prefix routing: "group_g1" clears group g1, "c2c_u1" clears user u1, and an id with
        // neither prefix is used unchanged as a user id.
        if (conversationId.startsWith("group_")) {
            V2TIMManager.getMessageManager().clearGroupHistoryMessage(conversationId.substring("group_".length()), callback);
        } else {
            V2TIMManager.getMessageManager().clearC2CHistoryMessage(
                    conversationId.startsWith("c2c_") ? conversationId.substring("c2c_".length()) : conversationId, callback);
        }
    }

    /**
     * Clears the history of the conversations ("c2c_userId" / "group_groupId") and removes them
     * from the list; the callback hears once, after the last one (or the first failure).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void clearMessageHistoryAndConversation(List<String> conversationIds, V2TIMValueCallback callback) {
        // Works on a copy, so later changes to the caller's list cannot shift the walk, then
        // starts at index 0.
        List<String> ids = new ArrayList<>(conversationIds);
        clearNext(ids, 0, callback);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void clearNext(List<String> ids, int index, V2TIMValueCallback callback) {
        // Reached after the last conversation, or at once for an empty list, so an empty list
        // reports success with no SDK calls.
        if (index >= ids.size()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        String id = ids.get(index);
        V2TIMCallback next = new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // deleteConversation gets the id as given. Only after it succeeds does the next
                // index start, so ids [a, b] run: clear a, delete a, clear b, delete b, then a
                // single onSuccess(null).
                V2TIMManager.getConversationManager().deleteConversation(id, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        clearNext(ids, index + 1, callback);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // A failure stops the chain: later ids are neither cleared nor deleted,
                        // and onSuccess never fires.
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        };
        if (id.startsWith("group_")) {
            V2TIMManager.getMessageManager().clearGroupHistoryMessage(id.substring("group_".length()), next);
        } else {
            V2TIMManager.getMessageManager().clearC2CHistoryMessage(
                    id.startsWith("c2c_") ? id.substring("c2c_".length()) : id, next);
        }
    }

    /** The kit's row for an IM friend info. */
    public static ContactItemBean toContact(V2TIMFriendInfo info, boolean friend) {
        // friend only sets the flag. The remark comes from the friend info, while nick name,
        // avatar and signature are set only when a user profile is present, and stay unset
        // otherwise.
        ContactItemBean bean = new ContactItemBean(info.getUserID());
        bean.setFriend(friend);
        bean.setRemark(info.getFriendRemark());
        V2TIMUserFullInfo profile = info.getUserProfile();
        if (profile != null) {
            bean.setNickName(profile.getNickName());
            bean.setAvatarUrl(profile.getFaceUrl());
            bean.setSignature(profile.getSelfSignature());
        }
        return bean;
    }
}
