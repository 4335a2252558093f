/*
 * Shows the account balance, the frozen balance and a paged list of recharge records. pageNum is
 * shared between the refresh listener, which sets it before each getSBRechargeRecord call, and the
 * sbRecordLV observer. The observer uses the page number echoed back in the result to replace or
 * append rows. autoRefresh triggers the first page-0 load, and onResume reloads user info each
 * time the screen returns.
 */
package com.welvozo.IMMall.sb

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class SBMainActivity : BaseActivity() {

    private val userViewModel by lazy {
        createViewModel(UserViewModel::class.java)
    }

    override fun getContentLayoutId() = R.layout.activity_sb_main

    /**
     * Zero-based page index: refresh resets it to 0, and load-more increments it before each
     * request.
     */
    private var pageNum = 0

    private val pageSize = 20

    private val adapter = SBRecordAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topBar.setTitle("商保")

        userViewModel.meInfoLV.observe(this) {
            if (it != null) {
                // A null or empty value is shown as "0.0".
                findViewById<TextView>(ViewIds.tvBalance).setText(if (it.accountBalance.isNullOrEmpty()) "0.0" else it.accountBalance)
                findViewById<TextView>(ViewIds.tvFrozenMoney).setText(if (it.freezeAccountBalance.isNullOrEmpty()) "0.0" else it.freezeAccountBalance)
            }
        }

        userViewModel.sbRecordLV.observe(this) {triple ->
            val accountDetails = triple.first
            // This local shadows the field; it is the page the response belongs to, while
            // this.pageNum below is the field.
            val pageNum = triple.second
            val data = triple.third
            // Both spinners stop first, so a failed request does not leave either running.
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).finishLoadMore()
            if (data != null && data.rows != null) {
                if (pageNum == 0) {
                    adapter.setList(data.rows)
                } else {
                    adapter.addData(data.rows!!)
                }
                // Load-more stays on while the total exceeds the rows shown; with a total of 45,
                // it stays on at 40 rows and turns off at 45.
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(data.total > adapter.itemCount)
            }
            if (data == null) {
                // A null response undoes the increment from onLoadMore, so the next load-more asks
                // for the same page; the guard keeps the index from dropping below 0.
                if (this.pageNum > 0) this.pageNum--
            }
        }

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter

        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum += 1
                userViewModel.getSBRechargeRecord(0, V2TIMManager.getInstance().loginUser, pageNum, pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 0
                userViewModel.getSBRechargeRecord(0, V2TIMManager.getInstance().loginUser, pageNum, pageSize)
            }

        })
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
        findViewById<TextView>(ViewIds.tvReCharge).setOnClickListener {
            startActivity(Intent(this, SBRechargeActivity::class.java))
        }

        findViewById<TextView>(ViewIds.tvWithdraw).setOnClickListener {
            startActivity(Intent(this, SBWithdrawActivity::class.java))
        }

    }

    override fun onResume() {
        super.onResume()
        userViewModel.getUserInfo()
    }
}
