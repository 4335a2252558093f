/*
 * Shows a paged list of distribution orders with pull-to-refresh and load-more, and lets the user
 * filter it through a search screen. The filter values live in activity fields. The search icon
 * sends them out with request code 131, and a successful result writes them back and starts a
 * refresh. Refresh resets pageNum to 0 and load-more increments it; both then ask StoreViewModel
 * for a page. The LiveData observer replaces or appends rows and decides whether more pages
 * remain. Tapping a row opens the detail screen for that order id.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.DistributionOrder
import com.welvozo.IMMall.bean.OrderStatus
import com.welvozo.lanma.R

/**
 * 分销管理
 */
class DistributionManagerActivity : BaseActivity() {
    override fun getContentLayoutId() = R.layout.activity_distribution_manager

    private val distributionOrderAdapter by lazy { DistributionOrderAdapter() }
    private val viewModel by lazy { createViewModel(StoreViewModel::class.java) }

    private val pageSize: Int = 20
    /**
     * Page index sent to the view model: 0 for the first page, raised by load-more, and rolled
     * back when a load-more returns no data.
     */
    private var pageNum: Int = 0
    /**
     * -1 is the "no status filter" value here. It is also the default when the search result
     * carries no "orderState" extra.
     */
    private var orderStatus: Int = -1
    private var orderNo: String? = null
    private var beginCreateTime: String? = null
    private var endCreateTime: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 131 must match the request code used when the search screen is started below, or search
        // results are ignored.
        if (resultCode == RESULT_OK && requestCode == 131) {
            // 搜索完成会返回数据
            data?.apply {
                // All four filters are overwritten together, so an extra missing from the result
                // clears that filter (null, or -1 for status).
                orderStatus = data.getIntExtra("orderState", -1)
                orderNo = data.getStringExtra("orderNo")
                beginCreateTime = data.getStringExtra("orderStartTime")
                endCreateTime = data.getStringExtra("orderEndTime")
                // 刷新数据
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getTopBar().setTitle("分销管理")
            .setRightIcon(R.drawable.icon_distribution_search).setRightOnclickListener {
                val intent = Intent(this, DistributionOrderSearchActivity::class.java)
                intent.putExtra("orderNo", orderNo)
                intent.putExtra("orderState", orderStatus)
                intent.putExtra("orderStartTime", beginCreateTime)
                intent.putExtra("orderEndTime", endCreateTime)
                // The current filters are passed in so the search screen can show them, and the
                // same keys are read back in onActivityResult.
                this@DistributionManagerActivity.startActivityForResult(intent, 131)
            }

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = distributionOrderAdapter


        // The triple's second value picks the mode: 0 replaces the list (refresh) and anything
        // else appends it (load-more). The third value is the page, and it may be null.
        viewModel.getDistributionOrderListLV().observe(this) {
            // Both header and footer are closed on every emission, so the spinner stops whether
            // the load succeeded or not.
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).closeHeaderOrFooter()
            val type = it.second as Int
            val data = it.third as PageDataResult<DistributionOrder>?
            data?.rows?.apply {
                if (type == 0) { // 刷新
                    distributionOrderAdapter.setList(this)
                } else {
                    distributionOrderAdapter.addData(this)
                }
                // Load-more stays on only while the server total exceeds the rows held. For
                // example, with a total of 45 and page size 20, it stays enabled after 20 and 40
                // rows and turns off at 45.
                findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(data.total > distributionOrderAdapter.data.size)
            }
            // A null page after load-more undoes the increment, so the next load-more asks for the
            // same page again; a failed refresh leaves pageNum at 0.
            if (data == null && pageNum > 0) {
                pageNum--
            }
        }

        /*----------------------- 配置刷新控件 ------------------------------*/
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Load-more is turned off while the list resets, and the observer turns it
                    // back on once the new total is known.
                    refreshLayout.setEnableLoadMore(false)
                    pageNum = 0
                    viewModel.getDistributionOrderList(
                        pageSize,
                        pageNum,
                        beginCreateTime,
                        endCreateTime,
                        orderNo,
                        orderStatus
                    )
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    pageNum++
                    viewModel.getDistributionOrderList(
                        pageSize,
                        pageNum,
                        beginCreateTime,
                        endCreateTime,
                        orderNo,
                        orderStatus
                    )
                }

            })
        // Triggers onRefresh, which loads the first page when the screen opens.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()

        distributionOrderAdapter.setOnItemClickListener { _, _, position ->
            val item = distributionOrderAdapter.getItem(position)
            val intent = Intent(this, DistributionOrderDetailActivity::class.java)
            intent.putExtra("orderId", item.id)
            startActivity(intent)
        }
    }

    private class DistributionOrderAdapter :
        BaseQuickAdapter<DistributionOrder, BaseViewHolder>(
            R.layout.item_distribution_order
        ) {
        override fun convert(holder: BaseViewHolder, item: DistributionOrder) {
            val orderStatus = OrderStatus.convert(item.orderStatus)
            // Statuses outside these five show an empty label.
            val orderStatusTitle = when (orderStatus) {
                OrderStatus.STATUS_WAIT_PAY -> "待付款"
                OrderStatus.STATUS_WAIT_DELIVER -> "待发货"
                OrderStatus.STATUS_DELIVERED -> "待收货"
                OrderStatus.STATUS_FINISH -> "已完成"
                OrderStatus.STATUS_CLOSE -> "交易关闭"
                else -> ""
            }

            // Unpaid orders show the order total; every other status shows the amount actually
            // paid.
            val priceTitle =
                "${if (item.orderStatus == OrderStatus.STATUS_WAIT_PAY.value)
                    "订单金额:¥" + item.totalAmount
                else "实付款:¥" + item.actualPayAmount}"
            val spannableBuilder = SpannableStringBuilder(priceTitle)
            val span = ForegroundColorSpan(Color.RED)
            // The red span covers only the trailing amount. For "实付款:¥12.50" (10 chars) with
            // amount "12.50" (5 chars), it runs from index 5 to 10, leaving the label uncoloured.
            spannableBuilder.setSpan(
                span,
                priceTitle.length - if (item.orderStatus == OrderStatus.STATUS_WAIT_PAY.value) item.totalAmount.length else item.actualPayAmount.length,
                priceTitle.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            holder.setText(R.id.tvOrderNo, "订单编号:" + item.orderNo)
                .setText(R.id.tvStatus, orderStatusTitle)
                .setText(R.id.tvName, item.spuName)
                .setText(R.id.tvDimension, item.skuName)
                .setText(R.id.tvNum, "x" + item.buyCount)
                .setText(R.id.tvMoney, spannableBuilder)
                .setText(R.id.tvTotal, "共" + item.buyCount + "件 合计获得：积分" + item.pointsAmount)
            // Loads the SKU picture into the row's image view, using the default picture drawable
            // as the placeholder.
            GlideEngine.loadImage(
                holder.itemView.findViewById<ShadeImageView>(ViewIds.ivHead),
                item.skuPicUrl,
                R.drawable.icon_defalut_picture
            )
        }
    }
}
