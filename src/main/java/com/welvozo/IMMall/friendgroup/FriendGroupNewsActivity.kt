/*
 * Shows friend-group notifications with unread messages at the top and pages of read messages
 * appended below them. On create, an automatic refresh fetches the unread messages through the
 * view model. If there are none, read messages are requested at once; otherwise a footer tap or a
 * load-more pull requests them. The shared pageNum, unReadCount and the first row's id drive every
 * read request and decide whether load-more stays on. Clearing asks for confirmation and, on
 * success, closes with RESULT_OK.
 */
package com.welvozo.IMMall.friendgroup

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class FriendGroupNewsActivity : BaseActivity() {

    private val adapter by lazy { FriendGroupNewsAdapter() }
    private val viewModel by lazy { createViewModel(FriendGroupViewModel::class.java) }

    override fun getContentLayoutId() = R.layout.activity_friend_group_news

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle(getString(R.string.message))
            .configRightText(getString(R.string.clear)).setRightOnclickListener {
                TUIKitDialog(this@FriendGroupNewsActivity).builder()
                    .setTitle(getString(R.string.notify))
                    .setContent(getString(R.string.clear_news_hint))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.sure)) {
                        // The progress shown here is hidden in the delete observer, whatever the
                        // result.
                        showProgress()
                        viewModel.deleteFriendGroupNews()
                    }.show()
            }
            .setBackgroundColor(Color.WHITE)
        val rvList = findViewById<RecyclerView>(ViewIds.rvList)
        val refreshLayout = findViewById<SmartRefreshLayout>(ViewIds.refreshLayout)
        rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvList.adapter = adapter
        val footerView = layoutInflater.inflate(R.layout.footer_friend_group_message, null)
        adapter.setFooterView(footerView)
        // Tapping the footer hides it and restarts read paging at page 0, anchored on the first
        // listed item's id.
        footerView.setOnClickListener {
            footerView.visibilty(false)
            pageNum = 0
            viewModel.getFriendGroupReadMessage(pageNum, pageSize, lastMessageId)
        }

        viewModel.unReadMessageLV.observe(this) { bToF ->
            val listToF = bToF.second
            refreshLayout.setEnableLoadMore(true)
            // The pair's first value marks a successful fetch; on failure only the refresh spinner
            // stops and the list is kept.
            if (bToF.first) {
                adapter.setList(listToF)
                // With no unread rows the list is emptied and read messages load immediately; the
                // anchor id is null because setList just left the list empty.
                if (listToF.isNullOrEmpty()) {
                    unReadCount = 0
                    pageNum = 0
                    viewModel.getFriendGroupReadMessage(pageNum, pageSize, lastMessageId)
                } else {
                    // Load-more stays enabled while pageNum is still -1, so the first pull-up
                    // increments it to page 0.
                    unReadCount = listToF.size
                    refreshLayout.finishRefresh()
                }
            } else {
                refreshLayout.finishRefresh()
            }
        }

        viewModel.getFriendGroupReadMessageLV.observe(this) { resultTriple ->
            refreshLayout.closeHeaderOrFooter()
            val result = resultTriple.third
            if (result != null && result.rows != null) {
                // Example: with 3 unread rows and a total of 45, two pages give 43 rows, 40 of
                // them read, and 45 > 40 keeps load-more on; the third page brings 45 read rows
                // and turns it off.
                adapter.addData(result.rows!!)
                // Load more stays enabled while the server total exceeds the data row count minus the
                // unread rows at the top of the list.
                refreshLayout.setEnableLoadMore(result.total > adapter.data.size - unReadCount)
            }
            // A failed page rolls pageNum back so the next load-more asks for the same page again;
            // page 0 is never decremented.
            if (result == null && pageNum > 0) {
                pageNum--
            }
        }

        root?.setBackgroundColor(Color.WHITE)
        viewModel.deleteFriendGroupNewsLV.observe(this) {
            hideProgress()
            // Only an explicit true closes the screen; false or null just hides the progress and
            // keeps the list.
            if (it == true) {
                setResult(Activity.RESULT_OK)
                ToastUtil.toastShortMessage("清空成功")
                finish()
            }
        }

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                viewModel.getFriendGroupReadMessage(pageNum, pageSize, lastMessageId)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to -1 and disabling load-more stops a pull-up from requesting read
                // pages until the unread result arrives.
                pageNum = -1
                refreshLayout.setEnableLoadMore(false)
                viewModel.getFriendGroupUnReadMessage()
            }
        })
        refreshLayout.autoRefresh()
    }

    // -1 while the unread messages are loaded; read messages are paged from 0
    private var pageNum = -1
    private var unReadCount = 0
    private val pageSize = 20
    /**
     * Id of the topmost row, sent with every read request; null when the list is empty.
     */
    private val lastMessageId: Long?
        get() {
            return if (adapter.data.isNotEmpty()) adapter.data.first().id else null
        }
}
