/*
 * This screen offers four ways to wipe chat history, and each one asks for confirmation first.
 * Every tag view opens a TUIKitDialog; only the positive button starts any work. Clearing
 * everything loads all conversations, collects their conversationId values and passes them to the
 * contact provider in one batch call with a ClearAllHistoryCallback. Clearing private or group
 * chats instead sends the loaded list to a ClearHistoryCallback, which uses this activity's
 * contactProvider to clear the matching conversations one at a time. The lazily created providers
 * are shared by these paths.
 */
package com.welvozo.IMMall.me

import android.os.Bundle

import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.model.ConversationProvider
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class ClearChartActivity : BaseActivity(){
    private val conversationProvider: ConversationProvider by lazy {
        ConversationProvider()
    }
    /**
     * This is not private because ClearHistoryCallback reads it through the activity reference it
     * is given.
     */
    val contactProvider: ContactProvider by lazy {
        ContactProvider()
    }


    /**
     * 清空群聊或私聊记录
     */
    private fun clearChatHistory(group: Boolean){
        // Passes 0 and Int.MAX_VALUE as the widest bounds the call accepts. The flag decides
        // whether the callback clears group entries or c2c entries.
        conversationProvider.loadConversation(
            0,
            Int.MAX_VALUE,
            ClearHistoryCallback(group,this@ClearChartActivity)
        )
    }

    private fun clearAllChatHistory(){
        conversationProvider.loadConversation(0, Int.MAX_VALUE, object : IUIKitCallback<MutableList<ConversationInfo>?>() {
            override fun onSuccess(data: MutableList<ConversationInfo>?) {
                super.onSuccess(data)
                // Uses each conversationId as it is, with no group_ or c2c_ prefix added as
                // ClearHistoryCallback does.
                val conversationIds = ArrayList<String>()
                data?.forEach {
                    conversationIds.add(it.conversationId)
                }
                // If there are no conversations, no clear request is sent, so no event and no
                // toast follow. Otherwise every id goes into a single call rather than one call
                // per conversation.
                if (!conversationIds.isEmpty()) {
                    contactProvider.clearMessageHistoryAndConversation(conversationIds, ClearAllHistoryCallback())
                }
            }

            // A failed load is shown only as a short toast of errMsg.
            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                super.onError(module, errCode, errMsg)
                ToastUtil.toastShortMessage(errMsg)
            }
        })
    }



    override fun getContentLayoutId(): Int {
        return R.layout.activity_clear_chart
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topBar.setTitle("清空聊天记录")
        findViewById<TagLayout>(ViewIds.tagCollect).setOnClickListener {
            TUIKitDialog(this@ClearChartActivity).builder().setTitle("确定清空所有聊天记录？")
                .setNegativeButton(resources.getString(R.string.cancel), null)
                .setPositiveButton(resources.getString(R.string.sure)) {
                    clearAllChatHistory()
                }
                .show()
        }
        findViewById<TagLayout>(ViewIds.tagZone).setOnClickListener {
            TUIKitDialog(this@ClearChartActivity).builder().setTitle("确定清空所有私聊记录？")
                .setNegativeButton(resources.getString(R.string.cancel), null)
                .setPositiveButton(resources.getString(R.string.sure)) {
                    clearChatHistory(false)
                }
                .show()
        }
        findViewById<TagLayout>(ViewIds.tagDeleteAllCircle).setOnClickListener {
            TUIKitDialog(this@ClearChartActivity).builder().setTitle("确定清空所有群聊记录？")
                .setNegativeButton(resources.getString(R.string.cancel), null)
                .setPositiveButton(resources.getString(R.string.sure)) {
                    clearChatHistory(true)
                }
                .show()
        }
        // This entry runs the same full clear as tagCollect, even though its dialog title is
        // different.
        findViewById<TagLayout>(ViewIds.tagCircleLoadSet).setOnClickListener {
            TUIKitDialog(this@ClearChartActivity).builder().setTitle("确定清空远期聊天记录？")
                .setNegativeButton(resources.getString(R.string.cancel), null)
                .setPositiveButton(resources.getString(R.string.sure)) {
                    clearAllChatHistory()
                }
                .show()
        }
    }






}
