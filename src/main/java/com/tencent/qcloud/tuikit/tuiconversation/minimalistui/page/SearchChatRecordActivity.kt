/*
 * Shows the chat-record search screen for one conversation and forwards each search to
 * SearchChatRecordResultActivity. onCreate reads the conversation kind and id from the starting
 * intent and fills a three-column grid with the search_types labels. It then wires two entry
 * points: the keyboard's search action sends the typed text as a keyword, and a tap on a grid cell
 * sends a preset filter. Both paths end in toSearchResult, which packs the conversation and any
 * filter it got into the extras the result page reads.
 */
package com.tencent.qcloud.tuikit.tuiconversation.minimalistui.page

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuikit.tuiconversation.R
import com.tencent.qcloud.tuikit.tuiconversation.minimalistui.widget.SearchTypeAdapter

class SearchChatRecordActivity : BaseActivity() {
    private var isGroup = false
    private var chatId = ""
    private val spanCount = 3
    private var searchTypeAdapter: SearchTypeAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle(getString(R.string.search_chat_record))
        // Missing extras keep the defaults, a one-to-one chat with an empty id, and both values
        // are passed on unchanged.
        isGroup = intent.getBooleanExtra("isGroupChat", isGroup)
        chatId = intent.getStringExtra("chatId") ?: chatId
        findViewById<RecyclerView>(R.id.rvSearchType).layoutManager = GridLayoutManager(this, spanCount)
        val items = resources.getStringArray(R.array.search_types)
        searchTypeAdapter = SearchTypeAdapter(items, spanCount)
        findViewById<RecyclerView>(R.id.rvSearchType).adapter = searchTypeAdapter
        findViewById<RecyclerView>(R.id.rvSearchType).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Cells from position spanCount on lie in the second row or later, so with 3
                // columns position 3 is the first to get the 20dp top gap and the first row stays
                // flush with the grid's top.
                if (parent.getChildAdapterPosition(view) >= spanCount) {
                    outRect.top = ScreenUtil.dip2px(20f)
                }
            }
        })
        findViewById<EditText>(R.id.editSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val bobData = findViewById<EditText>(R.id.editSearch).text.toString()
                // Blank input starts no search.
                if (bobData.isNotEmpty()) {
                    toSearchResult(bobData)
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
        searchTypeAdapter!!.setOnItemClickListener { position, _ ->
            when (position) {
                0 -> {
                    // With no arguments the result page gets neither a keyword nor a type filter.
                    toSearchResult()
                }

                3 -> {
                    // This cell searches for image and video messages together.
                    toSearchResult(messageType = listOf(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO))
                }
            }
        }
    }

    private fun toSearchResult(bodData: String? = null, messageType: List<Int>? = null) {
        val intent = Intent(this, SearchChatRecordResultActivity::class.java)
        intent.putExtra("isGroupChat", isGroup)
        // Extras are put only when non-empty, so otherwise the result page keeps its own empty
        // keyword and null type list.
        if (!bodData.isNullOrEmpty()) {
            intent.putExtra("bobData", bodData)
        }
        if (!messageType.isNullOrEmpty()) {
            // the result page reads this extra as an int array
            intent.putExtra("messageType", messageType.toIntArray())
        }
        intent.putExtra("chatId", chatId)
        startActivity(intent)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_search_chat_record
    }
}
