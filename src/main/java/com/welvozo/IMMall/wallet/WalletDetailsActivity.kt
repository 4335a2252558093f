/*
 * Shows a paged list of point records with pull-to-refresh and load-more, filtered by status and
 * creation date range. The filter lives in curStatus, beginCreateTime and endCreateTime; the
 * search icon passes them to WalletDetailSearchActivity with request code 134, and a RESULT_OK
 * reply overwrites them and triggers autoRefresh. Refresh resets pageNum to 0, load-more
 * increments it, and both call viewModel.getPointsDetails with the current filter. The
 * pointsDetailsLV observer replaces the list for page 0, appends otherwise, and keeps load-more
 * enabled only while the reported total exceeds the loaded count.
 */
package com.welvozo.IMMall.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.lanma.R

/**
 * 用户钱包积分信息列表
 */
class WalletDetailsActivity : BaseActivity() {

    /**
     * Zero-based page index sent with each request; the observer steps it back after a load that
     * returned no result.
     */
    private var pageNum = 0
    private val pageSize = 20
    private val viewModel by lazy { createViewModel(MeViewModel::class.java) }
    private val adapter by lazy { WalletDetailsAdapter() }
    private var beginCreateTime: String? = null
    private var endCreateTime: String? = null
    /**
     * -1 is the value the search screen uses for its first status option and the default it
     * returns.
     */
    private var curStatus: Int = -1

    override fun getContentLayoutId(): Int {
        return R.layout.activity_wallet_details
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 134 must match the request code passed to startActivityForResult below, or the new
        // filter is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 134) {
            if (data != null) {
                curStatus = data.getIntExtra("orderState", -1)
                beginCreateTime = data.getStringExtra("orderStartTime")
                endCreateTime = data.getStringExtra("orderEndTime")
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topBar.setTitle("积分明细").setRightIcon(R.drawable.icon_distribution_search)
            .setRightOnclickListener {
                val intent = Intent(this, WalletDetailSearchActivity::class.java)
                intent.putExtra("orderState", curStatus)
                intent.putExtra("orderStartTime", beginCreateTime)
                intent.putExtra("orderEndTime", endCreateTime)
                startActivityForResult(intent, 134)
            }

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter


        viewModel.pointsDetailsLV.observe(this) {
            hideProgress()
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).closeHeaderOrFooter()
            // The page index comes from the emitted value rather than pageNum, so a page-0
            // response replaces the list even if pageNum has changed since the request.
            val pageIndex = it.second
            val result = it.third
            if (result != null && result.rows != null) {
                if (pageIndex == 0) {
                    adapter.setList(result.rows)
                } else {
                    adapter.addData(result.rows)
                }
                // For example a total of 45 with 40 rows loaded keeps load-more on; once all 45
                // are loaded it is switched off.
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(
                    result.total > adapter.data.size
                )
            }
            // A null result means the load failed; decrementing lets the next load-more request
            // the same page again, and the guard keeps pageNum from going below 0.
            if (result == null) {
                if (pageNum > 0) pageNum--
            }
        }

        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                viewModel.getPointsDetails(pageSize, pageNum, curStatus, beginCreateTime, endCreateTime)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 0
                viewModel.getPointsDetails(pageSize, pageNum, curStatus, beginCreateTime, endCreateTime)
            }
        })
        // The first load goes through onRefresh, so it starts at page 0 with the default filter.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
    }

}
