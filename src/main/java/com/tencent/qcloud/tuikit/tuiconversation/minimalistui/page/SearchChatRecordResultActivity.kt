/*
 * Runs a paged local message search in one conversation and lists the hits. onCreate reads the
 * conversation, keyword and type filter left by SearchChatRecordActivity, then autoRefresh fires
 * onRefresh, which resets pageNum to 0 and calls loadData. Each load-more increments pageNum and
 * calls loadData again. loadData builds the search parameters from these shared fields. Its
 * callback closes the refresh header or footer, replaces or appends the adapter's list, and
 * decides whether more pages can be loaded.
 */
package com.tencent.qcloud.tuikit.tuiconversation.minimalistui.page

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessageSearchParam
import com.tencent.imsdk.v2.V2TIMMessageSearchResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuiconversation.R

/**
 * 搜索聊天记录
 */
class SearchChatRecordResultActivity: BaseActivity() {
    private var isGroup = false
    private var chatId = ""
    private var key: String = ""
    private var pageNum = 0
    private val pageSize = 20
    /**
     * Null means no type filter; it is filled only when the intent carried a non-empty array.
     */
    private var types: MutableList<Int>? = null
    private val adapter: SearchChatRecordAdapter by lazy { SearchChatRecordAdapter(R.layout.item_conversation) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("聊天记录")
        isGroup = intent.getBooleanExtra("isGroupChat",isGroup)
        chatId = intent.getStringExtra("chatId") ?: chatId
        key = intent.getStringExtra("bobData") ?: key
        val typeNum = intent.getSerializableExtra("messageType") as IntArray?
        if(typeNum != null && typeNum.isNotEmpty()){
          types = ArrayList()
            for (num in typeNum){
                types?.add(num)
            }
        }
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 0
                // Load-more stays off during a refresh until onSuccess sets it from the new list
                // size.
                refreshLayout.setEnableLoadMore(false)
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                loadData()
            }

        })
        // Triggers onRefresh, so the first page loads through the same reset path as a
        // pull-to-refresh.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    private fun loadData() {
        val param = V2TIMMessageSearchParam()
        param.pageIndex = pageNum
        param.pageSize = pageSize
        // Conversation ids take a group_ or c2c_ prefix before the chat id; for example, chatId
        // 123 in a group becomes group_123.
        param.conversationID = "${if (isGroup){"group_"}else{"c2c_"}}${chatId}"
        // Each filter is set on the parameters only when it is present.
        if(key.isNotEmpty()) param.keywordList = listOf(key)
        if(!types.isNullOrEmpty()) param.messageTypeList = types
        V2TIMManager.getMessageManager()
            .searchLocalMessages(param, object : V2TIMValueCallback<V2TIMMessageSearchResult> {
                override fun onError(code: Int, desc: String?) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
                    ToastUtil.toastShortMessage(
                        ErrorMessageConverter.convertIMError(
                            code,
                            desc
                        )
                    )
                    // Undoes the increment from onLoadMore, so the next load-more asks for the
                    // same page again; a failed refresh stays at 0.
                    if (pageNum > 0)
                        pageNum--
                }

                override fun onSuccess(reslut: V2TIMMessageSearchResult?) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
                    // With pageSize 20 and totalCount 45, the list holds 20 and then 40 items with
                    // load-more on, and it reaches 45 at pageNum 2, when load-more turns off.
                    if(reslut != null){
                        val listItems = reslut.messageSearchResultItems
                        if(!listItems.isNullOrEmpty()){
                            // Page 0 replaces the list and later pages append to it; only the
                            // first result item's messages are used.
                            if(pageNum == 0){
                                adapter.setList(listItems[0].messageList)
                            }else{
                                adapter.addData(listItems[0].messageList)
                            }
                        }
                        // Decided from the list as it now stands, so a refresh that replaced it
                        // can load more again.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(adapter.itemCount < reslut.totalCount)
                    }
                }

            })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_search_chat_record_result
    }
}
