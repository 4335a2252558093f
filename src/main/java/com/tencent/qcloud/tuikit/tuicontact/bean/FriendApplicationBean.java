/*
 * Copies the fields of one SDK friend application into a fixed snapshot at construction and fills
 * gaps, so the name, wording and source are never null. After construction only the accepted flag
 * changes. The SDK object itself is kept and handed back by getApplication.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean;

import com.tencent.imsdk.v2.V2TIMFriendApplication;

/** A friend request to the logged-in user, as the "new friends" list shows it. */
public class FriendApplicationBean {
    private final String userId;
    private final String nickName;
    private final String faceUrl;
    private final String addWording;
    private final String addSource;
    private final long addTime;
    /**
     * False until setAccept is called; the constructor does not take it from the application.
     */
    private boolean isAccept;
    /**
     * Transient, so Java and Gson serialization skip the SDK object.
     */
    private final transient V2TIMFriendApplication application;

    public FriendApplicationBean(V2TIMFriendApplication application) {
        this.application = application;
        this.userId = application.getUserID();
        // An empty or null nickname falls back to the user id: nickname "" with id "u1" shows
        // "u1".
        this.nickName = application.getNickname() == null || application.getNickname().isEmpty()
                ? application.getUserID() : application.getNickname();
        this.faceUrl = application.getFaceUrl();
        // Wording and source become empty strings rather than null.
        this.addWording = application.getAddWording() == null ? "" : application.getAddWording();
        this.addSource = application.getAddSource() == null ? "" : application.getAddSource();
        this.addTime = application.getAddTime();
    }

    /** The user who asked. */
    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getAddWording() {
        return addWording;
    }

    /** AddSource_Type_phone / _account / _qrcode / _card / _group ... */
    public String getAddSource() {
        return addSource;
    }

    /** Seconds since the epoch. */
    public long getAddTime() {
        return addTime;
    }

    public boolean isAccept() {
        return isAccept;
    }

    public void setAccept(boolean accept) {
        isAccept = accept;
    }

    public V2TIMFriendApplication getApplication() {
        return application;
    }
}
