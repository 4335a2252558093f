// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared; state lives in
// V2TIMStore.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** Group features of the IM SDK. */
public class V2TIMGroupManager {
    static final V2TIMGroupManager INSTANCE = new V2TIMGroupManager();

    /** The group does not exist or the logged-in user is not in it. */
    static final int ERR_NO_PERMISSION = 10007;

    /** The group does not exist. */
    static final int ERR_GROUP_NOT_FOUND = 10010;

    private static final int PAGE_SIZE = 100;

    protected V2TIMGroupManager() {
    }

    /**
     * One page (up to 100, from nextSeq) of the members of a group the logged-in user belongs to.
     * Filter V2TIM_GROUP_MEMBER_FILTER_ALL lists everyone, OWNER/ADMIN/COMMON (combinable) only
     * those roles. Errors: 6014 when nobody is logged in,
     * 10007 when the group is unknown or the user is not a member.
     */
    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        List<V2TIMGroupMemberFullInfo> members = V2TIMStore.groupMembers(groupID);
        boolean isMember = false;
        if (user != null && members != null) {
            for (V2TIMGroupMemberFullInfo m : members) {
                isMember |= m.getUserID().equals(user);
            }
        }
        if (user == null) {
            V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        if (!isMember) {
            V2TIMStore.post(() -> callback.onError(ERR_NO_PERMISSION, "not a member of group " + groupID));
            return;
        }
        if (filter != V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL) {
            List<V2TIMGroupMemberFullInfo> picked = new ArrayList<>();
            for (V2TIMGroupMemberFullInfo m : members) {
                if (((filter & V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_OWNER) != 0
                        && m.getRole() == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER)
                        || ((filter & V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ADMIN) != 0
                        && m.getRole() == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN)
                        || ((filter & V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_COMMON) != 0
                        && m.getRole() == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER)) {
                    picked.add(m);
                }
            }
            members = picked;
        }
        int from = (int) Math.min(Math.max(nextSeq, 0), members.size());
        int to = Math.min(from + PAGE_SIZE, members.size());
        List<V2TIMGroupMemberFullInfo> page = new ArrayList<>(members.subList(from, to));
        long next = to < members.size() ? to : 0;
        V2TIMStore.post(() -> callback.onSuccess(new V2TIMGroupMemberInfoResult(page, next)));
    }

    /** The groups the logged-in user belongs to. */
    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<V2TIMGroupInfo> list = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            for (String groupID : V2TIMStore.groupsOf(user)) {
                list.add(info(groupID, user));
            }
        }
        V2TIMStore.post(() -> callback.onSuccess(list));
    }

    /** The profiles of groups; an unknown group gets result code 10010 and no info. */
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMStore.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<V2TIMGroupInfoResult> list = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            for (String groupID : groupIDList == null ? new ArrayList<String>() : groupIDList) {
                if (V2TIMStore.groupDataOf(groupID) == null) {
                    list.add(new V2TIMGroupInfoResult(ERR_GROUP_NOT_FOUND, "group not found", null));
                } else {
                    list.add(new V2TIMGroupInfoResult(0, "", info(groupID, user)));
                }
            }
        }
        V2TIMStore.post(() -> callback.onSuccess(list));
    }

    /**
     * Changes the fields of info that the app set. Only the owner and admins may (10007
     * otherwise); 10010 for an unknown group.
     */
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        int code;
        synchronized (V2TIMStore.class) {
            V2TIMStore.GroupData g = info == null ? null : V2TIMStore.groupDataOf(info.getGroupID());
            code = check(user, g == null ? null : info.getGroupID(), V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN);
            if (code == 0) {
                info.applyTo(g);
            }
        }
        finish(callback, code);
    }

    /** Makes a member an admin (300) or an ordinary member (200); only the owner may. */
    public void setGroupMemberRole(String groupID, String userID, int role, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        int code;
        synchronized (V2TIMStore.class) {
            code = check(user, groupID, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER);
            if (code == 0) {
                int current = V2TIMStore.roleOf(groupID, userID);
                if (current == 0 || current == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER
                        || (role != V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN
                        && role != V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER)) {
                    code = V2TIMManager.ERR_INVALID_PARAMETERS;
                } else {
                    V2TIMStore.addGroupMember(groupID, userID, role);
                }
            }
        }
        finish(callback, code);
    }

    /**
     * Sets the group name card of a member: any member his own, the owner and admins those of
     * members below them (10007 otherwise); 10010 for an unknown group.
     */
    public void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        int code;
        synchronized (V2TIMStore.class) {
            code = check(user, groupID, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
            int target = info == null ? 0 : V2TIMStore.roleOf(groupID, info.getUserID());
            if (code == 0 && target == 0) {
                code = V2TIMManager.ERR_INVALID_PARAMETERS;
            } else if (code == 0 && !info.getUserID().equals(user) && target >= V2TIMStore.roleOf(groupID, user)) {
                code = ERR_NO_PERMISSION;
            } else if (code == 0) {
                V2TIMStore.nameCards.computeIfAbsent(groupID, k -> new java.util.HashMap<>())
                        .put(info.getUserID(), info.getNameCard() == null ? "" : info.getNameCard());
            }
        }
        finish(callback, code);
    }

    /** Removes members; admins may remove ordinary members, the owner anyone but himself. */
    public void kickGroupMember(String groupID, List<String> memberList, String reason,
                                V2TIMValueCallback<List<String>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        int code;
        List<String> kicked = new ArrayList<>();
        synchronized (V2TIMStore.class) {
            code = check(user, groupID, V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN);
            if (code == 0 && memberList != null) {
                int myRole = V2TIMStore.roleOf(groupID, user);
                for (String id : memberList) {
                    int role = V2TIMStore.roleOf(groupID, id);
                    if (role != 0 && role < myRole) {
                        V2TIMStore.removeGroupMember(groupID, id);
                        kicked.add(id);
                    }
                }
            }
        }
        if (code != 0) {
            int c = code;
            V2TIMStore.post(() -> callback.onError(c, describe(c)));
        } else {
            V2TIMStore.post(() -> callback.onSuccess(kicked));
        }
    }

    /** Lock held: 0 when user may act on the group with at least minRole, else the error code. */
    static int check(String user, String groupID, int minRole) {
        if (user == null) {
            return V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
        }
        if (groupID == null || V2TIMStore.groupDataOf(groupID) == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        return V2TIMStore.roleOf(groupID, user) >= minRole ? 0 : ERR_NO_PERMISSION;
    }

    static String describe(int code) {
        switch (code) {
            case V2TIMManager.ERR_SDK_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_GROUP_NOT_FOUND:
                return "group not found";
            case ERR_NO_PERMISSION:
                return "no permission";
            default:
                return "invalid parameters";
        }
    }

    static void finish(V2TIMCallback callback, int code) {
        if (callback == null) {
            return;
        }
        if (code == 0) {
            V2TIMStore.post(callback::onSuccess);
        } else {
            V2TIMStore.post(() -> callback.onError(code, describe(code)));
        }
    }

    /** Lock held. */
    private static V2TIMGroupInfo info(String groupID, String viewer) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        List<V2TIMGroupMemberFullInfo> members = V2TIMStore.groupMembers(groupID);
        info.fill(groupID, V2TIMStore.groupDataOf(groupID), members == null ? 0 : members.size(),
                V2TIMStore.roleOf(groupID, viewer));
        return info;
    }
}
