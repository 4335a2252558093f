/*
 * A ChatPresenter whose chat info is the GroupSendInfo passed to setGroupInfo; until that call,
 * getChatInfo returns null.
 */
package com.tencent.qcloud.tuikit.tuichat.presenter

import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.GroupSendInfo

class GroupSendPresenter : ChatPresenter() {
    private var groupSendInfo: GroupSendInfo? = null

    override fun getChatInfo(): ChatInfo? {
        return groupSendInfo
    }

    fun setGroupInfo(groupInfo: GroupSendInfo) {
        groupSendInfo = groupInfo
    }
}
