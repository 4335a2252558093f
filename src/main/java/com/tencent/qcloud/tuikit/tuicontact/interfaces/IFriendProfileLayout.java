package com.tencent.qcloud.tuikit.tuicontact.interfaces;

import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;

/** The profile screen that FriendProfilePresenter fills. */
public interface IFriendProfileLayout {
    void onDataSourceChanged(ContactItemBean data);
}
