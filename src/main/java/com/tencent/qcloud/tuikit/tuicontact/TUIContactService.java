/*
 * Fans IM friendship events out to every registered ContactEventListener. getInstance creates the
 * single instance on its first call and runs init once, which adds one SDK friend listener and one
 * TUICore event subscription. Each SDK callback converts the SDK objects into the kit's beans once
 * and passes the same list to each listener in registration order. Listeners can be added or
 * removed at any time, including from inside a callback.
 */
package com.tencent.qcloud.tuikit.tuicontact;

import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.bean.FriendApplicationBean;
import com.tencent.qcloud.tuikit.tuicontact.interfaces.ContactEventListener;
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The contact kit's service: listens to the IM SDK's friendship changes from its first use on and
 * hands them to the registered ContactEventListeners (as the kit's beans). Remark changes that the
 * app's own screens make (event "eventFriendInfoChanged"/"eventFriendRemarkChanged") reach the
 * listeners as onFriendRemarkChanged.
 */
public class TUIContactService {
    /**
     * Written only inside the synchronized getInstance, so concurrent first calls still run init
     * once.
     */
    private static TUIContactService instance;

    /**
     * Copy-on-write: each dispatch loop iterates over a snapshot, so a listener added or removed
     * during an event takes effect from the next event.
     */
    private final List<ContactEventListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized TUIContactService getInstance() {
        if (instance == null) {
            instance = new TUIContactService();
            instance.init();
        }
        return instance;
    }

    private void init() {
        V2TIMManager.getFriendshipManager().addFriendListener(new V2TIMFriendshipListener() {
            @Override
            public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {
                // The beans are built once, and the same list object goes to every listener.
                List<FriendApplicationBean> beans = new ArrayList<>();
                for (V2TIMFriendApplication application : applicationList) {
                    beans.add(new FriendApplicationBean(application));
                }
                for (ContactEventListener l : listeners) {
                    l.onFriendApplicationListAdded(beans);
                }
            }

            @Override
            public void onFriendApplicationListDeleted(List<String> userIDList) {
                for (ContactEventListener l : listeners) {
                    l.onFriendApplicationListDeleted(userIDList);
                }
            }

            @Override
            public void onFriendApplicationListRead() {
                for (ContactEventListener l : listeners) {
                    l.onFriendApplicationListRead();
                }
            }

            @Override
            public void onFriendListAdded(List<V2TIMFriendInfo> users) {
                List<ContactItemBean> beans = toBeans(users);
                for (ContactEventListener l : listeners) {
                    l.onFriendListAdded(beans);
                }
            }

            @Override
            public void onFriendListDeleted(List<String> userList) {
                for (ContactEventListener l : listeners) {
                    l.onFriendListDeleted(userList);
                }
            }

            @Override
            public void onFriendInfoChanged(List<V2TIMFriendInfo> infoList) {
                List<ContactItemBean> beans = toBeans(infoList);
                for (ContactEventListener l : listeners) {
                    l.onFriendInfoChanged(beans);
                }
            }
        });
        // One handler for the remark-change key and sub-key. A null param is ignored, and a
        // missing friendId or friendRemark arrives as null. Other values are passed as text
        // through toString, so a numeric id 1001 becomes "1001".
        TUICore.registerEvent("eventFriendInfoChanged", "eventFriendRemarkChanged", (key, subKey, param) -> {
            if (param == null) {
                return;
            }
            Object id = param.get("friendId");
            Object remark = param.get("friendRemark");
            for (ContactEventListener l : listeners) {
                l.onFriendRemarkChanged(id == null ? null : id.toString(), remark == null ? null : remark.toString());
            }
        });
    }

    /**
     * Keeps the SDK order; each info becomes one ContactItemBean through
     * ContactProvider.toContact.
     */
    private static List<ContactItemBean> toBeans(List<V2TIMFriendInfo> infos) {
        List<ContactItemBean> beans = new ArrayList<>();
        for (V2TIMFriendInfo info : infos) {
            beans.add(ContactProvider.toContact(info, true));
        }
        return beans;
    }

    public void addContactEventListener(ContactEventListener listener) {
        // A null listener or one already registered (by equals) is ignored, so each listener gets
        // each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeContactEventListener(ContactEventListener listener) {
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }
}
