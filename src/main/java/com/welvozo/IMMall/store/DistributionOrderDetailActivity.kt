/*
 * Shows the detail of one distribution order: the order id from the launching intent is sent to
 * the view model, and the observer then fills a single header view and a list of label/value rows.
 * The observer is registered and the progress indicator shown before the request is made, and
 * every emission hides the indicator again. The header holds the status, express, address, goods
 * and amount views, and the adapter renders the order info rows below it. Tapping the header's
 * express area opens ExpressDetailActivity with this screen's extras.
 */
package com.welvozo.IMMall.store

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.OrderStatus
import com.welvozo.lanma.R

class DistributionOrderDetailActivity : BaseActivity() {

    private val adapter: DistributionOrderDetailAdapter by lazy {
        DistributionOrderDetailAdapter()
    }

    /**
     * Built once, so every lookup in the observer reaches the same view that was added to the
     * adapter as its header.
     */
    private val headView: View by lazy {
        buildHeadView()
    }

    private val viewModel: StoreViewModel by lazy {
        createViewModel(StoreViewModel::class.java)
    }

    override fun getContentLayoutId(): Int = R.layout.activity_distribution_order_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("订单详情")
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        // The header takes adapter position 0, which is why the adapter's row logic subtracts one
        // from positions.
        adapter.addHeaderView(headView)
        viewModel.distributionOrderDetailLV.observe(this) {
            // Runs for every emission, null included, so the spinner from showProgress is
            // dismissed even when no detail arrives. A null detail leaves the header and rows
            // unchanged.
            hideProgress()
            if (it != null) {
                // Unmatched statuses get empty text. STATUS_CLOSE sets only text, so ivState keeps
                // whatever image it already had.
                val status = OrderStatus.convert(it.orderStatus)
                headView.findViewById<TextView>(ViewIds.tvState).text = when (status) {
                    OrderStatus.STATUS_WAIT_PAY -> {
                        headView.findViewById<ImageView>(ViewIds.ivState).setImageResource(R.drawable.icon_order_state_4)
                        "待付款"
                    }
                    OrderStatus.STATUS_WAIT_DELIVER -> {
                        headView.findViewById<ImageView>(ViewIds.ivState).setImageResource(R.drawable.icon_order_state_1)
                        "待发货"
                    }
                    OrderStatus.STATUS_DELIVERED -> {
                        headView.findViewById<ImageView>(ViewIds.ivState).setImageResource(R.drawable.icon_order_state_2)
                        "待收货"
                    }
                    OrderStatus.STATUS_FINISH -> {
                        headView.findViewById<ImageView>(ViewIds.ivState).setImageResource(R.drawable.icon_order_state_3)
                        "已完成"
                    }
                    OrderStatus.STATUS_CLOSE -> "已关闭"
                    else -> ""
                }
                // The two express groups never show together: with express info and a finished
                // order only groupExpress2 is visible, and any other status shows only
                // groupExpress. Without expressLatest both are hidden.
                headView.findViewById<Group>(ViewIds.groupExpress).visibilty(it.expressLatest != null && it.orderStatus != OrderStatus.STATUS_FINISH.value)
                headView.findViewById<Group>(ViewIds.groupExpress2).visibilty(it.expressLatest != null && it.orderStatus == OrderStatus.STATUS_FINISH.value)
                // The express text views are only written when express info exists; otherwise they
                // keep their old values inside the hidden groups.
                it.expressLatest?.let { express ->
                    headView.findViewById<TextView>(ViewIds.tvExpress).text = express.content
                    headView.findViewById<TextView>(ViewIds.tvExpressTime).text = express.time
                    headView.findViewById<TagLayout>(ViewIds.tagExpressCompany).setRightText(express.companyName)
                    headView.findViewById<TagLayout>(ViewIds.tagExpressNo).setRightText(express.postId)
                }
                headView.findViewById<TextView>(ViewIds.tvName).text = "${it.deliveryAddress.name}  ${it.deliveryAddress.phone}"
                headView.findViewById<TextView>(ViewIds.tvAddress).text = it.deliveryAddress.detailAddress
                GlideEngine.loadImage(headView.findViewById<ShadeImageView>(ViewIds.ivHead), it.skuPicUrl, R.drawable.icon_defalut_picture)
                headView.findViewById<TextView>(ViewIds.tvGoodName).text = it.spuName
                headView.findViewById<TextView>(ViewIds.tvDimension).text = it.skuName
                headView.findViewById<TextView>(ViewIds.tvNum).text = "x${it.buyCount}"
                // Awaiting-payment and closed orders label the amount as goods amount; every other
                // status labels it as amount paid.
                headView.findViewById<TextView>(ViewIds.tvMoney).text = "${if (it.orderStatus == OrderStatus.STATUS_WAIT_PAY.value || it.orderStatus == OrderStatus.STATUS_CLOSE.value) "商品金额:" else "实付款:"}¥${it.totalAmount}"
                headView.findViewById<TextView>(ViewIds.tvTotal).text = "共${it.buyCount}件 合计获得：积分${it.pointsAmount}"

                val list = mutableListOf<Pair<String, String>>()
                list.add(Pair("订单编号", it.orderNo))
                // A fee of 8 gives "¥8", while a missing fee or a value of 0 or less gives the
                // free-shipping text.
                val freightFee = it.postFeeAmount?.let { fee ->
                    if (fee.toDouble() <= 0) {
                        "免运费"
                    } else {
                        "¥$fee"
                    }
                } ?: "免运费"
                list.add(Pair("发货方式", "快递(${freightFee})"))
                list.add(Pair("下单时间", it.createTime))
                // Each timestamp is added only when non-empty, so the list holds between three and
                // six rows.
                if (!it.payTime.isNullOrEmpty())
                    list.add(Pair("付款时间", it.payTime))
                if (!it.deliveryTime.isNullOrEmpty())
                    list.add(Pair("发货时间", it.deliveryTime))
                if (!it.finishTime.isNullOrEmpty())
                    list.add(Pair("收货时间", it.finishTime))
                // Replaces all rows; the header view stays in place.
                adapter.setNewInstance(list)
            }
        }
        // A missing extra yields -1, which is passed to the request unchanged.
        val orderId = intent.getLongExtra("orderId", -1)
        showProgress()
        viewModel.getDistributionOrderDetail(orderId)
    }

    private fun buildHeadView(): View {
        // The RecyclerView is given as parent only to resolve layout params; attachToRoot is false
        // because the adapter attaches the header.
        val head = layoutInflater.inflate(R.layout.layout_disturition_order_head, findViewById<RecyclerView>(ViewIds.rvList), false)
        head.findViewById<View>(ViewIds.vExpressBg).setOnClickListener {
            val intent = Intent(this, ExpressDetailActivity::class.java)
            // Copies all extras of this screen's intent, including orderId, to the express screen.
            intent.putExtras(this.intent)
            startActivity(intent)
        }
        return head
    }
}
