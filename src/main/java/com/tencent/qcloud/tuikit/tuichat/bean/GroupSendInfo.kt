/*
 * Chat info extended with recipient friend IDs; the array stays null until assigned.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

class GroupSendInfo  : ChatInfo() {
    var friendIds: Array<String>? = null
}
