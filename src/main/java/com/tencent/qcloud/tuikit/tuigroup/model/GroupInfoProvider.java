/*
 * Wraps IM SDK group calls and turns their results into IUIKitCallback calls, tagging each error
 * with this module's name. Member lists are gathered page by page. loadAllMembers asks for one
 * page, appends its members to a shared list and calls itself with the returned sequence until
 * that sequence is zero, then reports the whole list once. loadGroupInfo chains three steps: a
 * profile lookup, a stored admin flag, and that full member load. Changes go through setGroupInfo
 * with a V2TIMGroupInfo that carries the group id and just the field being changed.
 * modifyGroupInfo then copies that change into the caller's GroupInfo.
 */
package com.tencent.qcloud.tuikit.tuigroup.model;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.SPUtils;
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupMemberInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The group kit's access to the IM SDK: group profile, members, admins, settings, dismissal. */
public class GroupInfoProvider {
    /**
     * Passed as the module argument of every onError raised here.
     */
    private static final String MODULE = "TUIGroup";

    /** modifyGroupInfo types: what value stands for. */
    public static final int MODIFY_GROUP_NAME = 1;
    public static final int MODIFY_GROUP_NOTICE = 2;
    public static final int MODIFY_GROUP_INTRODUCTION = 3;
    public static final int MODIFY_GROUP_FACE_URL = 4;
    /**
     * Custom info is merged into the existing map on success rather than replacing it.
     */
    public static final int MODIFY_GROUP_CUSTOM_INFO = 5;

    /** One page of members (filter V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_*). */
    public void loadGroupMembers(String groupId, int filter, long nextSeq,
                                 IUIKitCallback<V2TIMGroupMemberInfoResult> callback) {
        // A nextSeq of 0 asks for the first page. The result's getNextSeq is the value to pass for
        // the following page, as loadAllMembers does.
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, filter, nextSeq,
                new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(MODULE, code, desc);
                    }
                });
    }

    /** Loads every member (all pages) into groupInfo.memberDetails and hands groupInfo back. */
    public void loadGroupMembers(GroupInfo groupInfo, int filter, IUIKitCallback<GroupInfo> callback) {
        // A null group is reported as code -1 without calling the SDK. The callback itself must
        // not be null.
        if (groupInfo == null) {
            callback.onError(MODULE, -1, "no group");
            return;
        }
        // A fresh list for each call, so a second load does not add to the members of the first.
        loadAllMembers(groupInfo.getId(), filter, 0, new ArrayList<>(), new IUIKitCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccess(List<GroupMemberInfo> members) {
                // The complete list replaces the member details of the caller's own object, and
                // that same instance is handed back.
                groupInfo.setMemberDetails(members);
                callback.onSuccess(groupInfo);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                callback.onError(module, errCode, errMsg);
            }
        });
    }

    /** The group's profile, the logged-in user's rights in it, and all its members. */
    public void loadGroupInfo(String groupId, IUIKitCallback<GroupInfo> callback) {
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(groupId),
                new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupInfoResult> results) {
                        // Covers three failures. A null or empty result gives code -1 and "group
                        // not found". A non-zero result code gives that code and its message.
                        if (results == null || results.isEmpty() || results.get(0).getResultCode() != 0) {
                            int code = results == null || results.isEmpty() ? -1 : results.get(0).getResultCode();
                            String msg = results == null || results.isEmpty() ? "group not found" : results.get(0).getResultMessage();
                            callback.onError(MODULE, code, msg);
                            return;
                        }
                        // Only the first result is used, since exactly one id was asked for.
                        GroupInfo groupInfo = toGroupInfo(results.get(0).getGroupInfo());
                        // The screens of this group read whether the user is its owner or an admin here.
                        SPUtils.getInstance("adminFlag", Context.MODE_PRIVATE).put("key", groupInfo.isCanManagerGroup(), true);
                        // A member-load failure reaches the same callback as an error with no
                        // GroupInfo. The admin flag above has already been stored by then.
                        loadGroupMembers(groupInfo, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, callback);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(MODULE, code, desc);
                    }
                });
    }

    /** The admins of a group (the owner not included). */
    public void loadGroupManagers(String groupId, IUIKitCallback<List<GroupMemberInfo>> callback) {
        // Loads every page with the admin filter, using the same paging as the full member list.
        loadAllMembers(groupId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ADMIN, 0, new ArrayList<>(), callback);
    }

    /** Dismisses the group (owner only). */
    public void deleteGroup(String groupId, IUIKitCallback<Void> callback) {
        // voidCallback accepts a null callback, in which case the outcome is dropped.
        V2TIMManager.getInstance().dismissGroup(groupId, voidCallback(callback));
    }

    /** Mutes every member but the owner and admins, or lifts that. */
    public void muteAll(String groupId, boolean isMute, IUIKitCallback<Void> callback) {
        // Only the id and the all-muted flag are set on the request.
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(groupId);
        info.setAllMuted(isMute);
        V2TIMManager.getGroupManager().setGroupInfo(info, voidCallback(callback));
    }

    /**
     * Changes one field of the group: value is a String for the name, notice, introduction and
     * avatar (types 1-4), a Map&lt;String, byte[]&gt; of custom fields for type 5. groupInfo is
     * updated on success.
     */
    @SuppressWarnings("unchecked")
    public void modifyGroupInfo(GroupInfo groupInfo, Object value, int type, IUIKitCallback<Object> callback) {
        // groupInfo is read before any check, so it must not be null.
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(groupInfo.getId());
        switch (type) {
            case MODIFY_GROUP_NAME:
                // String.valueOf turns a null value into the text "null", which would then be sent
                // as the name.
                info.setGroupName(String.valueOf(value));
                break;
            case MODIFY_GROUP_NOTICE:
                info.setNotification(String.valueOf(value));
                break;
            case MODIFY_GROUP_INTRODUCTION:
                info.setIntroduction(String.valueOf(value));
                break;
            case MODIFY_GROUP_FACE_URL:
                info.setFaceUrl(String.valueOf(value));
                break;
            case MODIFY_GROUP_CUSTOM_INFO:
                // A value that is not a Map throws ClassCastException here, before any SDK call.
                // The key and value types are not checked.
                info.setCustomInfo((Map<String, byte[]>) value);
                break;
            default:
                // An unknown type is reported as code -1 and nothing is sent to the SDK.
                callback.onError(MODULE, -1, "unknown type " + type);
                return;
        }
        V2TIMManager.getGroupManager().setGroupInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Copies the change into groupInfo for the name, notice, face URL and custom info
                // types.
                if (type == MODIFY_GROUP_NAME) {
                    groupInfo.setGroupName(String.valueOf(value));
                } else if (type == MODIFY_GROUP_NOTICE) {
                    groupInfo.setNotice(String.valueOf(value));
                } else if (type == MODIFY_GROUP_FACE_URL) {
                    groupInfo.setFaceUrl(String.valueOf(value));
                } else if (type == MODIFY_GROUP_CUSTOM_INFO) {
                    // The existing map is copied before merging, and new keys win over old ones.
                    // For example, existing {a, b} plus value {b', c} gives {a, b', c}.
                    Map<String, byte[]> all = groupInfo.getCustomerInfo() == null
                            ? new HashMap<>() : new HashMap<>(groupInfo.getCustomerInfo());
                    all.putAll((Map<String, byte[]>) value);
                    groupInfo.setCustomerInfo(all);
                }
                // The callback gets the value that was passed in, not the updated groupInfo.
                callback.onSuccess(value);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }

    /** Removes members from the group; the callback gets the ids removed. */
    public void removeGroupMembers(String groupId, List<String> memberIds, IUIKitCallback<List<String>> callback) {
        // Sent with an empty reason. The callback gets the list of removed ids that the SDK
        // returns.
        V2TIMManager.getGroupManager().kickGroupMember(groupId, memberIds, "",
                new V2TIMValueCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> removed) {
                        callback.onSuccess(removed);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(MODULE, code, desc);
                    }
                });
    }

    /** Sets the group notice. */
    public void modifyGroupNotification(String groupId, String notice, IUIKitCallback<Object> callback) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(groupId);
        info.setNotification(notice);
        V2TIMManager.getGroupManager().setGroupInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The callback gets back the notice text that was set.
                callback.onSuccess(notice);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }

    /**
     * The same list is passed down each recursive call and fills across pages. The callback fires
     * once, either at the end or on the first error, and members gathered before an error are not
     * reported. For example, pages of 50, 50 and 20 take three requests, each using the previous
     * page's sequence, and report 120 members.
     */
    private void loadAllMembers(String groupId, int filter, long nextSeq, List<GroupMemberInfo> into,
                                IUIKitCallback<List<GroupMemberInfo>> callback) {
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, filter, nextSeq,
                new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult result) {
                        for (V2TIMGroupMemberFullInfo member : result.getMemberInfoList()) {
                            into.add(new GroupMemberInfo().covertTIMGroupMemberInfo(member));
                        }
                        // A next sequence of zero marks the last page.
                        if (result.getNextSeq() != 0) {
                            loadAllMembers(groupId, filter, result.getNextSeq(), into, callback);
                        } else {
                            callback.onSuccess(into);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(MODULE, code, desc);
                    }
                });
    }

    private static GroupInfo toGroupInfo(V2TIMGroupInfo info) {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setId(info.getGroupID());
        groupInfo.setGroupName(info.getGroupName());
        groupInfo.setGroupType(info.getGroupType());
        groupInfo.setFaceUrl(info.getFaceUrl());
        groupInfo.setNotice(info.getNotification());
        groupInfo.setOwner(info.getOwner());
        groupInfo.setMemberCount(info.getMemberCount());
        groupInfo.setAllMuted(info.isAllMuted());
        groupInfo.setJoinType(info.getGroupAddOpt());
        groupInfo.setCustomerInfo(info.getCustomInfo());
        // Any role whose value is at or above the admin role sets the manage flag.
        groupInfo.setCanManagerGroup(info.getRole() >= V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN);
        return groupInfo;
    }

    /**
     * Adapts a void SDK callback to IUIKitCallback, passing null on success. A null callback is
     * allowed and simply ignores both outcomes.
     */
    private static V2TIMCallback voidCallback(IUIKitCallback<Void> callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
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
        };
    }
}
