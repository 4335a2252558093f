/*
 * Shows pending join applications for one group in a paged list driven by a SmartRefreshLayout.
 * Refresh and load-more both request a page from the view model, and applyListLV answers with the
 * page number and the result; page 0 replaces the list and later pages append. pageNum is advanced
 * before each load-more request and stepped back when the result is null. Confirming an
 * application refreshes from page 0 once the view model reports success.
 */
package com.welvozo.IMMall.buinessgroup

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.ApplyJoinBuinessGroupInvite
import com.welvozo.lanma.R

class MemberApplyActivity:BaseActivity() {

    private val adapter by lazy { MemberApplyAdapter() }

    private var buinessGroupId = ""

    // 第几页, 第0页
    private var pageNum = 0

    // 一页多少数据
    private val pageSize = 20

    private val viewModel by lazy { createViewModel(BuinessGroupViewModel::class.java) }
    override fun getContentLayoutId(): Int {
        return  R.layout.activity_buiness_groupmember_apply
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        buinessGroupId = intent.getStringExtra("buinessGroupId")?:""

        topBar.setTitle("待确认申请").setBackgroundColor(0)

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter

        adapter.addChildClickViewIds(R.id.tvApplySure)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val itemData = adapter.getItem(position) as ApplyJoinBuinessGroupInvite
            viewModel.agreeApply(itemData)
        }

        viewModel.agreeLV.observe(this) {
            val result = it.first
            if (result){
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
            }
        }

        viewModel.applyListLV.observe(this){
            // Runs first so the spinner stops even when the request failed.
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).closeHeaderOrFooter()

            val typePage = it.first
            val dataResult = it.second
            if (dataResult != null){
                // Load more stays on while the server total exceeds the rows shown: a total of 45
                // after two pages of 20 leaves it on, and a third page reaching 45 turns it off.
                if (dataResult.rows != null){
                    if (typePage == 0){
                        adapter.setList(dataResult.rows)
                    }else{
                        adapter.addData(dataResult.rows)
                    }

                    //是否可以加载更多
                    findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(dataResult.total > adapter.itemCount)
                }
            }

            if (dataResult == null){
                //刷新数据失败
                if (pageNum > 0){
                    // Undoing the increment lets the next load-more ask for the same page again;
                    // page 0 never goes below zero.
                    pageNum --
                }
            }
        }

        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum ++
                viewModel.getApplyJoinList(buinessGroupId, pageNum, pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load more is switched off while page 0 reloads and turned back on by the
                // observer from the new total.
                refreshLayout.setEnableLoadMore(false)
                pageNum = 0
                viewModel.getApplyJoinList(buinessGroupId, pageNum, pageSize)
            }

        })

        // Called after the listener is set, so it triggers the first onRefresh.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()

    }

}
