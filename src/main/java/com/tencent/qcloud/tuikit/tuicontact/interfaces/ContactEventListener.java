/*
 * Every callback has an empty body, so events a subclass leaves alone are dropped silently.
 * Additions and profile changes arrive as kit beans, deletions as bare user ids, and a remark
 * change as one id with its new text.
 */
package com.tencent.qcloud.tuikit.tuicontact.interfaces;

import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.bean.FriendApplicationBean;

import java.util.List;

/** Friendship changes of the logged-in user, fanned out by TUIContactService; override what you need. */
public abstract class ContactEventListener {
    public void onFriendApplicationListAdded(List<FriendApplicationBean> applicationList) {
    }

    public void onFriendApplicationListDeleted(List<String> userIDList) {
    }

    public void onFriendApplicationListRead() {
    }

    public void onFriendInfoChanged(List<ContactItemBean> friendInfoList) {
    }

    public void onFriendListAdded(List<ContactItemBean> contacts) {
    }

    public void onFriendListDeleted(List<String> userIDList) {
    }

    public void onFriendRemarkChanged(String id, String remark) {
    }
}
