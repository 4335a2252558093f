package com.tencent.qcloud.tuikit.tuicontact;

/** Constants of the contact kit. */
public final class TUIContactConstants {
    private TUIContactConstants() {
    }

    /** Version written into the custom messages this kit sends (MessageCustom.version). */
    public static final int version = 4;
}
