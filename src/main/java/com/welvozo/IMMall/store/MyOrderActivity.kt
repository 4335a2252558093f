/*
 * Lists the user's own orders in pages of 20, filtered by the status of the chosen tab, and opens
 * an order's detail screen when a row is tapped. Choosing a tab, starting the screen or coming
 * back from a detail screen calls autoRefresh, which runs onRefresh. onRefresh resets pageNum to 0
 * and asks the view model for that page, while onLoadMore asks for the next page. The observer of
 * orderListLV replaces the list for page 0 and appends later pages. pageNum and orderStatus are
 * shared by these listeners, so they must be set before each request goes out.
 */
package com.welvozo.IMMall.store

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.Order
import com.welvozo.IMMall.bean.OrderStatus
import com.welvozo.lanma.R

/**
 * 我的购买：按状态分页列出自己的订单，点击进入订单详情
 */
class MyOrderActivity : BaseActivity() {
    override fun getContentLayoutId() = R.layout.activity_my_order

    /**
     * Binds each Order to a row of item_my_order; its list is also the running count used to
     * decide whether more pages remain.
     */
    private val orderAdapter by lazy { OrderAdapter() }
    private val viewModel by lazy { createViewModel(StoreViewModel::class.java) }

    private val pageSize: Int = 20
    /**
     * Index of the last requested page, counted from 0; onLoadMore raises it before the request is
     * sent.
     */
    private var pageNum: Int = 0

    /**
     * Tab titles and the orderStatus each sends; null lists every order.
     */
    private val tabs = listOf<Pair<String, Int?>>(
        "全部" to null,
        "待付款" to OrderStatus.STATUS_WAIT_PAY.value,
        "待发货" to OrderStatus.STATUS_WAIT_DELIVER.value,
        "待收货" to OrderStatus.STATUS_DELIVERED.value,
        "已完成" to OrderStatus.STATUS_FINISH.value
    )
    /**
     * Status filter sent with every request; it starts as null, which matches the first tab.
     */
    private var orderStatus: Int? = null

    private val refreshLayout: SmartRefreshLayout get() = findViewById(ViewIds.refreshLayout)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The detail screen answers RESULT_OK with isDelete after deleting; other changes (pay,
        // cancel, receive, refund) also alter the list, so any return reloads the first page.
        if (requestCode == 132) {
            refreshLayout.autoRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("我的购买")

        val tabLayout = findViewById<TabLayout>(ViewIds.topTabLayout)
        // The first tab is selected while it is added, before the listener below exists, so the
        // first load comes from the autoRefresh at the end of onCreate rather than from
        // onTabSelected.
        tabs.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.first)) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The status must be stored before autoRefresh, because onRefresh reads it when it
                // builds the request.
                orderStatus = tabs[tab.position].second
                refreshLayout.autoRefresh()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = orderAdapter
        orderAdapter.setEmptyView(R.layout.layout_store_empty)

        // Each value is a triple whose second element is the page it answers and whose third is
        // the result, which is null on failure; the first element is not used here.
        viewModel.orderListLV.observe(this) {
            // Ends whichever spinner is showing, whether for a refresh or a load-more, on success
            // and on failure alike.
            refreshLayout.closeHeaderOrFooter()
            val page = it.second
            val data = it.third
            data?.rows?.let { rows ->
                if (page == 0) orderAdapter.setList(rows) else orderAdapter.addData(rows)
                // Load-more stays on only while the server reports more rows than are shown. For
                // example, with a total of 45, the first page leaves 20 of 45 and load-more stays
                // on; after the third page all 45 are shown and it is turned off.
                refreshLayout.setEnableLoadMore(data.total > orderAdapter.data.size)
            }
            // A failed page is asked for again by the next load-more.
            if (data == null && pageNum > 0) pageNum--
        }

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more is switched off until the first page arrives, so a load-more cannot
                // run against a list that is about to be replaced.
                refreshLayout.setEnableLoadMore(false)
                pageNum = 0
                viewModel.getOrderList(pageNum, pageSize, orderStatus)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                viewModel.getOrderList(pageNum, pageSize, orderStatus)
            }
        })
        refreshLayout.autoRefresh()

        orderAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this, MyOrderDetailActivity::class.java)
            intent.putExtra("orderId", orderAdapter.getItem(position).id)
            // On return, onActivityResult reloads the list with this same request code.
            startActivityForResult(intent, 132)
        }
    }

    private class OrderAdapter : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_my_order) {
        /**
         * Fills a row with the status label, the order number, the product, its specification and
         * count, and a price whose number is drawn in red.
         */
        override fun convert(holder: BaseViewHolder, item: Order) {
            // A pending refund overrides the order state, except a closed refund (status 5).
            val statusTitle = if (item.refundRequestId != null && item.refundRequestStatus != 5) {
                if (item.refundRequestStatus == 4) "退款成功" else "退款中"
            } else when (OrderStatus.convert(item.orderStatus)) {
                OrderStatus.STATUS_WAIT_PAY -> "待付款"
                OrderStatus.STATUS_WAIT_DELIVER -> "待发货"
                OrderStatus.STATUS_DELIVERED -> "待收货"
                OrderStatus.STATUS_FINISH -> "已完成"
                OrderStatus.STATUS_CLOSE -> "交易关闭"
                else -> ""
            }
            // Unpaid and closed orders show the order total, and every other state shows what was
            // actually paid.
            val amount =
                if (item.orderStatus == OrderStatus.STATUS_WAIT_PAY.value || item.orderStatus == OrderStatus.STATUS_CLOSE.value) item.totalAmount
                else item.actualPayAmount
            val priceTitle =
                (if (item.orderStatus == OrderStatus.STATUS_WAIT_PAY.value) "需付款:¥" else "实付款:¥") + amount
            val spannableBuilder = SpannableStringBuilder(priceTitle)
            // Only the trailing amount is coloured: for "需付款:¥12.50" the span starts at the length
            // of the title minus 5 and runs to its end.
            spannableBuilder.setSpan(
                ForegroundColorSpan(Color.RED),
                priceTitle.length - amount.length,
                priceTitle.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.setText(R.id.tvOrderNo, "订单编号:" + item.orderNo)
                .setText(R.id.tvStatus, statusTitle)
                .setText(R.id.tvName, item.spuName)
                .setText(R.id.tvDimension, item.skuName)
                .setText(R.id.tvNum, "x" + item.buyCount)
                .setText(R.id.tvMoney, spannableBuilder)
            GlideEngine.loadImage(
                holder.itemView.findViewById<ShadeImageView>(ViewIds.ivHead),
                item.skuPicUrl,
                R.drawable.icon_defalut_picture
            )
        }
    }
}
