/*
 * Shows a paged, pull-to-refresh list of system messages and opens the tapped one in
 * SystemMessageDetailActivity. The refresh layout's listener moves pageNum and asks MeViewModel
 * for a page of pageSize rows. The observer on sysMessageListLV then replaces or appends the rows,
 * stops both spinners, and keeps load-more on only while the server total is larger than the rows
 * shown. A null result rolls pageNum back, so the next load-more asks for the same page again.
 * Opening the screen starts a refresh and asks the view model to clear the unread system count.
 */
package com.welvozo.IMMall.me

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.SystemMessage
import com.welvozo.lanma.R

/**
 * 系统消息列表
 */
class SystemMessageActivity : BaseActivity() {
    /**
     * Zero-based page index: it is reset to 0 on refresh and incremented before each load-more
     * request.
     */
    private var pageNum = 0
    private val viewModel by lazy { createViewModel(MeViewModel::class.java) }
    private val adapter by lazy {
        object : BaseQuickAdapter<SystemMessage, BaseViewHolder>(R.layout.item_sys_message){
            override fun convert(holder: BaseViewHolder, item: SystemMessage) {
                holder.setText(R.id.tvTime, item.sendTime)
                    .setText(R.id.tvTitle, item.title)
                // Visibility is set on every bind because rows are recycled, so a row without a
                // cover has to hide a view that an earlier item may have shown.
                holder.itemView.findViewById<CustomeCornerImageView>(ViewIds.ivPic).visibilty(!item.coverUrl.isNullOrEmpty())
                if (!item.coverUrl.isNullOrEmpty()) {
                    GlideEngine.loadImage(holder.itemView.findViewById<CustomeCornerImageView>(ViewIds.ivPic), item.coverUrl)
                }
            }
        }
    }
    private val pageSize = 20
    override fun getContentLayoutId() = R.layout.activity_system_message

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("系统消息")
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        viewModel.sysMessageListLV.observe(this){
            // Both spinners are stopped on every emission, because the same LiveData answers both
            // refresh and load-more.
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).finishLoadMore()
            val isRefresh = it.second
            if (it.third?.rows != null) {
                // A second element of 0 marks a refresh result, so the list is replaced; any other
                // value appends the page.
                if (isRefresh == 0) {
                    adapter.setList(it.third!!.rows)
                } else {
                    adapter.addData(it.third!!.rows!!)
                }
                // Example: with a total of 45 and 40 rows loaded, load-more stays on; once the
                // next page brings the count to 45, it is turned off.
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(it.third!!.total > adapter.data.size)
            }
            // A null result means no page arrived, so the increment made in onLoadMore is undone;
            // on page 0 there is nothing to undo.
            if (it.third == null) {
                if (pageNum > 0) {
                    pageNum--
                }
            }
        }
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                viewModel.getSysMessageList(pageNum, pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 0
                // Load-more stays off until the refresh result turns it back on from the total.
                refreshLayout.setEnableLoadMore(false)
                viewModel.getSysMessageList(pageNum, pageSize)
            }
        })
        // autoRefresh runs onRefresh, which loads page 0.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
        viewModel.clearSystemNotRead()
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            val intent = Intent(this, SystemMessageDetailActivity::class.java)
            // The detail screen reads the message id from the "bobData" extra.
            intent.putExtra("bobData", item.id)
            startActivity(intent)
        }
    }
}
