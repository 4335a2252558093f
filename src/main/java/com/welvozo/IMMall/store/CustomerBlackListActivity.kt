/*
 * Shows the shop's customer blacklist 20 rows per page through StoreViewModel and lets the user
 * remove a customer after confirming. Refresh resets pageNum to 0 and load-more increments it;
 * both call getShopBlackList. Results arrive on getShopBlcakListLV as a triple whose second value
 * is the page and third the PageDataResult. Page 0 replaces the list and later pages append to it.
 * A confirmed removal calls modifyShopBlackList, and a success on modifyShopBlackListLV removes
 * the row locally.
 */
package com.welvozo.IMMall.store

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.ShopCustomer
import com.welvozo.lanma.R

class CustomerBlackListActivity : BaseActivity() {

    private val adapter by lazy {
        CustomerBlackListAdapter()
    }
    private val viewModel: StoreViewModel by lazy {
        createViewModel(StoreViewModel::class.java)
    }
    private val pageSize = 20
    private var pageNum = 0

    override fun getContentLayoutId(): Int {
        return R.layout.activity_customer_blacklist
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.title = "顾客黑名单"
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        adapter.addChildClickViewIds(R.id.tvDelete)
        adapter.setOnItemChildClickListener { _, _, position ->
            val mData = adapter.getItem(position)
            showDeleteHint(mData)
        }

        viewModel.getShopBlcakListLV.observe(this) {
            // The header or footer is closed first, so the spinner stops even when no data came
            // back.
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).closeHeaderOrFooter()
            val page = it.second as Int
            val pageData = it.third as PageDataResult<ShopCustomer>?
            pageData?.rows?.let {
                // Load-more stays on while total exceeds the rows shown. With total 45, pages 0
                // and 1 leave 20 and 40 rows (still on), and page 2 reaches 45 and turns it off.
                if (page == 0) adapter.setList(it) else adapter.addData(it)
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(
                    pageData.total > adapter.data.size
                )
            }
            // A failed page rolls pageNum back. If page 2 fails, pageNum returns to 1, so the next
            // load-more asks for page 2 again.
            if (pageData == null && pageNum > 0) pageNum--
        }

        viewModel.modifyShopBlackListLV.observe(this) {
            // Only a reported success removes the row; the second value tells adapter.remove which
            // row.
            if (it.first) adapter.remove(it.second)
        }

        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum += 1
                viewModel.getShopBlackList(pageNum, pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more stays off until a returned page shows that more rows remain.
                refreshLayout.setEnableLoadMore(false)
                pageNum = 0
                viewModel.getShopBlackList(pageNum, pageSize)
            }
        })

        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
    }

    private fun showDeleteHint(item: ShopCustomer) {
        TUIKitDialog(this).builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.notify))
            .setDialogWidth(0.75f)
            .setContent("确定将对方移除黑名单？移除后，将接收到对方的消息")
            .setPositiveButton(getString(R.string.sure)) {
                viewModel.modifyShopBlackList(item)
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }
}
