/*
 * Receives the loaded conversation list and clears message history for one chat type, chosen by
 * isGroup. Each entry is sorted into a group list or a c2c list, and its id gets a group_ or c2c_
 * prefix. Each id in the chosen list then gets its own clearMessageHistory call through the
 * activity's contactProvider.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo

/**
 * @param isGroup true 群聊，false 单聊 (c2c)
 */
class ClearHistoryCallback(val isGroup:Boolean,val activity: ClearChartActivity) : IUIKitCallback<MutableList<ConversationInfo>?>() {
    override fun onSuccess(data: MutableList<ConversationInfo>?) {
        super.onSuccess(data)
        val conversationIdsC2c = ArrayList<String>()
        val conversationIdsGroup = ArrayList<String>()
        data?.forEach {
            if (it.isGroup) {
                conversationIdsGroup.add(String.format("group_%s", it.id))
            } else {
                conversationIdsC2c.add(String.format("c2c_%s", it.id))
            }
        }
        // Example: two group chats with ids A and B and isGroup true produce group_A and group_B.
        // That means two separate calls, and each successful call fires its own refresh event.
        if(isGroup){
            if (conversationIdsGroup.isNotEmpty()) {
                conversationIdsGroup.forEach {
                    activity.contactProvider.clearMessageHistory(it, GroupHistoryCallback())
                }

            }
        }else{
            if (conversationIdsC2c.isNotEmpty()) {
                conversationIdsC2c.forEach {
                    activity.contactProvider.clearMessageHistory(it,C2cHistoryCallback())
                }
            }
        }


    }

    override fun onError(module: String?, errCode: Int, errMsg: String?) {
        super.onError(module, errCode, errMsg)
        ToastUtil.toastShortMessage(errMsg)
    }
}
