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

    private static final int PAGE_SIZE = 100;

    protected V2TIMGroupManager() {
    }

    /**
     * One page (up to 100, from nextSeq) of the members of a group the logged-in user belongs to.
     * Filter V2TIM_GROUP_MEMBER_FILTER_ALL lists everyone. Errors: 6014 when nobody is logged in,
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
        int from = (int) Math.min(Math.max(nextSeq, 0), members.size());
        int to = Math.min(from + PAGE_SIZE, members.size());
        List<V2TIMGroupMemberFullInfo> page = new ArrayList<>(members.subList(from, to));
        long next = to < members.size() ? to : 0;
        V2TIMStore.post(() -> callback.onSuccess(new V2TIMGroupMemberInfoResult(page, next)));
    }
}
